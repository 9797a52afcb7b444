/*
 * Wraps the default shared preferences of a context with typed read, write and remove calls keyed
 * by string, where each write opens its own editor and applies it. Dates are kept as their
 * millisecond Long, so the Date and Long overloads read the same key.
 */
package com.ixravia.appbase.helper

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import java.util.Date

open class PreferencesHelper {

    companion object {

        // region Getters & Setters

        private fun getPreferences(context: Context?): SharedPreferences {
            return PreferenceManager.getDefaultSharedPreferences(context)
        }

        fun getPreferences(context: Context?, key: String, defaultValue: String?): String? {
            // Reading a key that was stored under another type throws ClassCastException from
            // SharedPreferences.
            return getPreferences(context).getString(key, defaultValue)
        }

        fun getPreferences(context: Context?, key: String, defaultValue: Date?): Date {
            val date = Date()
            // With no stored value and a null default this reads 0, so the caller gets a new Date
            // at the epoch rather than null.
            date.time = getPreferences(context).getLong(key, defaultValue?.time ?: 0)
            return date
        }

        fun getPreferences(context: Context?, key: String, defaultValue: Boolean): Boolean {
            return getPreferences(context).getBoolean(key, defaultValue)
        }

        fun getPreferences(context: Context?, key: String, defaultValue: Int): Int {
            return getPreferences(context).getInt(key, defaultValue)
        }

        fun getPreferences(context: Context?, key: String, defaultValue: Long): Long {
            return getPreferences(context).getLong(key, defaultValue)
        }

        fun setPreferences(context: Context?, key: String, value: String) {
            val editor = getPreferences(context).edit()
            editor.putString(key, value)
            // apply updates the in-memory values at once and writes to disk in the background, so
            // a following read in the same process sees the new value.
            editor.apply()
        }

        fun setPreferences(context: Context?, key: String, value: Date?) {
            val editor = getPreferences(context).edit()
            // A null date writes nothing, so any earlier value under the key stays; use
            // removePreferences to clear it.
            if (value != null) editor.putLong(key, value.time)
            editor.apply()
        }

        fun setPreferences(context: Context?, key: String, value: Boolean) {
            val editor = getPreferences(context).edit()
            editor.putBoolean(key, value)
            editor.apply()
        }

        fun setPreferences(context: Context?, key: String, value: Int) {
            val editor = getPreferences(context).edit()
            editor.putInt(key, value)
            editor.apply()
        }

        fun setPreferences(context: Context?, key: String, value: Long) {
            val editor = getPreferences(context).edit()
            editor.putLong(key, value)
            editor.apply()
        }

        fun removePreferences(context: Context?, key: String) {
            val editor = getPreferences(context).edit()
            editor.remove(key)
            editor.apply()
        }

        // endregion
    }
}
