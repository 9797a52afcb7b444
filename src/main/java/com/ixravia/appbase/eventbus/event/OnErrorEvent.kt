/*
 * Error event carrying its action, an error code and an optional message; the companion holds the
 * codes 100 to 108 for the error value, and ManagerBase.sendOnErrorEvent builds it with the
 * message.
 */
package com.ixravia.appbase.eventbus.event

import com.ixravia.appbase.base.ActionBase
import com.ixravia.appbase.base.EventBase

class OnErrorEvent : EventBase {
    var error: Int? = null
    var message: String? = null

    /**
     * Leaves message null.
     */
    constructor(action: ActionBase, errorCode: Int) : super(action) {
        error = errorCode
    }

    constructor(action: ActionBase, errorCode: Int, message: String) : super(action) {
        error = errorCode
        this.message = message
    }

    companion object {
        val CouldNotSaveDataLocally: Int = 100
        val JsonParse: Int = 101
        val ConnectionTimeout: Int = 102
        val ClientProtocol: Int = 103
        val IO: Int = 104
        val Initialize: Int = 105
        val XmlParse: Int = 106
        val CsvParse: Int = 107
        val UnknownException: Int = 108
    }
}
