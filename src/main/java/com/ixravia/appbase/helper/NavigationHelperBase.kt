/*
 * Launches another installed app by package name through the package manager, using a context
 * supplier that setup installs; failures to find the app are logged rather than thrown.
 */
package com.ixravia.appbase.helper

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.ixravia.appbase.base.EnumValueBase

abstract class NavigationHelperBase {
    // Members
    private lateinit var getContext: () -> Context
    protected var logHelper = LogHelper.instance

    // Enums
    enum class NavigationMode(override val value: Int) : EnumValueBase {
        Replace(1),
        Add(2),
        Dialog(3)
    }

    /**
     * Must run before navigateToApp, since reading the lateinit supplier earlier throws
     * UninitializedPropertyAccessException; the supplier is called on each use, so the current
     * context is fetched each time.
     */
    fun setup(context: () -> Context) {
        this.getContext = context
    }

    /**
     * Launch a new intent and navigate to main activity
     *
     */
    fun navigateToApp(packageName: String) {
        val packageManager = getContext().packageManager
        try {
            val i: Intent = packageManager.getLaunchIntentForPackage(packageName)
                    ?: throw PackageManager.NameNotFoundException()
            i.addCategory(Intent.CATEGORY_LAUNCHER)
            getContext().startActivity(i)
        } catch (e: PackageManager.NameNotFoundException) {
            logHelper.error(TAG, "Error when trying to navigate to main activity", e)
        }
    }

    companion object {
        // Members
        private const val TAG = "NavigationHelperBase"
    }
}
