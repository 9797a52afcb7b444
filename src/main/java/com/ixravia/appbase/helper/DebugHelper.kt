/*
 * Reports whether the app is debuggable by testing FLAG_DEBUGGABLE in the application flags, and
 * returns false for a null context.
 */
package com.ixravia.appbase.helper

import android.content.Context
import android.content.pm.ApplicationInfo

object DebugHelper {

    fun isDebuggable(context : Context?) : Boolean {
        if (context != null) {
            return (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        } else {
            return false
        }
    }
}
