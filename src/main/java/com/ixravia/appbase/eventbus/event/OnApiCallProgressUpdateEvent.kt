/*
 * Event carrying its action, a tag and an integer progress value, both held in mutable properties.
 */
package com.ixravia.appbase.eventbus.event

import com.ixravia.appbase.base.ActionBase
import com.ixravia.appbase.base.EventBase

class OnApiCallProgressUpdateEvent(action: ActionBase, tag: String, progress: Int) : EventBase(action) {
    var tag: String? = tag
    var progress: Int = progress
}
