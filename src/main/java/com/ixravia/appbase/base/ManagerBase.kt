/*
 * Base for managers driven by the event bus: setup() subscribes to InitializeAction and
 * OnErrorAction, and subclasses override the open hooks to add their own initialization and error
 * handling. Code that needs a finished initialization can call checkInitialization to wait for it.
 */
package com.ixravia.appbase.base

import com.michaelflisar.rxbus2.rx.RxBusMode
import com.ixravia.appbase.eventbus.action.InitializeAction
import com.ixravia.appbase.eventbus.action.OnErrorAction
import com.ixravia.appbase.eventbus.event.OnErrorEvent
import com.ixravia.appbase.eventbus.event.OnInitializedEvent
import com.ixravia.appbase.helper.BusHelper
import com.ixravia.appbase.helper.LogHelper

abstract class ManagerBase {
    /**
     * Volatile so that the write made in the bus handler is seen by threads looping in
     * checkInitialization.
     */
    @Volatile
    protected var isInitialized: Boolean = false
    protected var logHelper: LogHelper = LogHelper.instance

    open fun setup() {
        // The hook runs first, then OnInitializedEvent is posted, and only then is the flag set,
        // so waiters resume after both have happened.
        BusHelper.register(InitializeAction::class.java, this, RxBusMode.Background) {
            handleInitializeAction()
            sendOnInitializedEvent()
            isInitialized = true
        }

        BusHelper.register(OnErrorAction::class.java, this, RxBusMode.Background) {
            handleOnErrorAction(it)
        }
    }

    protected open fun handleOnErrorAction(onErrorAction: OnErrorAction) {
        onErrorAction.throwable?.let {
            logHelper.error("ManagerBase", it.message, it)
        }
    }

    protected open fun sendOnErrorEvent(action: ActionBase, errorCode: Int, errorMessage: String): OnErrorEvent {
        val event = OnErrorEvent(action, errorCode, errorMessage)
        BusHelper.post(event)
        return event
    }

    protected open fun sendOnInitializedEvent() {
        BusHelper.post(OnInitializedEvent())
    }

    protected open fun handleInitializeAction() {}

    // Blocks the calling thread until the initialize action has been handled
    protected open fun checkInitialization(callerTag: String?) {
        // Polls every 10 ms; an interrupt is logged and the wait goes on, so this returns only
        // once isInitialized is true.
        while (!isInitialized) {
            try {
                Thread.sleep(10)
            } catch (e: InterruptedException) {
                logHelper.error(callerTag ?: "ManagerBase", "initialization wait thread interrupted", e)
            }

        }
    }
}
