/*
 * Event base that stores the ActionBase it was built with, in a mutable property.
 */
package com.ixravia.appbase.base

abstract class EventBase(action: ActionBase) {

    var action: ActionBase? = null

    init {
        this.action = action
    }
}
