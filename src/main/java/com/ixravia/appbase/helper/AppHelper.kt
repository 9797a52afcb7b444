/*
 * Tracks whether an activity of the app is in the foreground by counting resume and pause
 * callbacks, and offers static lookups for the package name, version name, window focus and
 * keyboard type. Each constructed instance becomes the one getInstance returns. Counting starts
 * only after listenToAppStatusChanges registers the callbacks with an Application.
 */
package com.ixravia.appbase.helper

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle

/**
 * Application helper, single object instance that tracks the application's foreground state
 */
class AppHelper {

    // lifecycle helpers //////////////////////////////////////////////////

    private var resumed = 0
    /**
     * Both counters only grow, and their difference is the number of activities that were resumed
     * but not yet paused.
     */
    private var paused = 0
    protected var logHelper: LogHelper = LogHelper.instance

    init {
        // The newest AppHelper created is the one getInstance() answers.
        setInstance(this)
    }

    /**
     * Method to check whether the application is in foreground or not.
     */
    fun isApplicationInForeground(): Boolean {
        // For example, after three resumes and two pauses, 3 > 2 reports foreground, and the
        // matching third pause turns it to background.
        return resumed > paused
    }

    /**
     * Activities resumed before registration are not replayed, so registering late leaves the
     * counts behind the real state.
     */
    fun listenToAppStatusChanges(app: Application) {
        app.registerActivityLifecycleCallbacks(lifecycleCallbackListener)
    }

    private val lifecycleCallbackListener = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            ++resumed
        }

        override fun onActivityPaused(activity: Activity) {
            ++paused
            logHelper.info("test", "application is in foreground: ${resumed > paused}")
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

        override fun onActivityStarted(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {}
    }

    // static member /////////////////////////////////////////////////////////

    companion object {

        private const val TAG = "AppHelper"
        private lateinit var instance: AppHelper

        private fun setInstance(helper: AppHelper) {
            instance = helper
        }

        /**
         * Throws UninitializedPropertyAccessException if no AppHelper was ever created.
         */
        fun getInstance(): AppHelper {
            return instance
        }

        /**
         * Returns the app's version name, otherwise ""
         */
        fun getAppVersion(context: Context): String {

            var version = ""

            try {
                version = context.packageManager.getPackageInfo(getPackage(context), 0).versionName
            } catch (ex: PackageManager.NameNotFoundException) {
                LogHelper.instance.error(TAG, "getAppVersion", ex)
            }

            return version
        }

        fun getPackage(context: Context): String {
            return context.applicationContext.packageName
        }

        /**
         * Returns false for null, and otherwise uses window focus, so a resumed activity covered
         * by a dialog also reports false.
         */
        fun isRunning(ctx: Activity?): Boolean {

            if (ctx != null) {

                return ctx.hasWindowFocus()
            }

            return false
        }

        /**
         * Check if device has a hardware QWERTY keyboard
         */
        fun isHardwareKeyboardAvailable(ctx: Context): Boolean {

            // Checks only the keyboard type, not whether that hardware keyboard is currently
            // hidden.
            return ctx.resources.configuration.keyboard == Configuration.KEYBOARD_QWERTY
        }

    }


}
