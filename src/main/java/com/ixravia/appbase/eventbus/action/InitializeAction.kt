package com.ixravia.appbase.eventbus.action

import com.ixravia.appbase.base.ActionBase

/**
 * Sent by BusHelper.sendOnInitializeAction; every set-up ManagerBase initializes on it.
 */
class InitializeAction : ActionBase()
