/*
 * Event carrying its action and a tag; the tag property may later be reassigned, even to null.
 */
package com.ixravia.appbase.eventbus.event

import com.ixravia.appbase.base.ActionBase
import com.ixravia.appbase.base.EventBase

class OnApiCallEvent(action: ActionBase, tag: String) : EventBase(action) {
    var tag: String? = tag
}
