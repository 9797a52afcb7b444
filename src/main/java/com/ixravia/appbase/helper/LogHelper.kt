package com.ixravia.appbase.helper

import android.util.Log

/**
 * Simple log helper to avoid using the android.util.Log methods directly.
 */
class LogHelper private constructor() {

    /**
     * Logs a debug message with this format: [tag] - [message]
     */
    fun debug(tag: String, message: String?) {
        Log.d(tag, message)
    }

    /**
     * Logs an information log message with this format: [tag] - [message]
     */
    fun info(tag: String, message: String?) {
        Log.i(tag, message)
    }

    /**
     * Logs an error log message with this format: [tag] - [message]
     */
    fun error(tag: String, message: String?, ex: Exception) {
        // Both error overloads log the same way; this one is chosen when the argument is
        // statically an Exception.
        Log.e(tag, message, ex)
    }

    /**
     * Logs an error log message with this format: [tag] - [message]. The throwable argument allow
     * log the exceptions produced by ex: a HTTP error.
     */
    fun error(tag: String, message: String?, throwable: Throwable) {
        Log.e(tag, message, throwable)
    }

    companion object {

        /**
         * Being mutable, this can be swapped; objects that copied it earlier, such as
         * JsonHelper.logHelper, keep the old instance.
         */
        var instance = LogHelper()

        private const val DEFAULT_MESSAGE = "Error without message"
    }
}
