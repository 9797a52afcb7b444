/*
 * Carries a nullable throwable; a set-up manager logs it.
 */
package com.ixravia.appbase.eventbus.action

import com.ixravia.appbase.base.ActionBase

class OnErrorAction(val throwable: Throwable?) : ActionBase()
