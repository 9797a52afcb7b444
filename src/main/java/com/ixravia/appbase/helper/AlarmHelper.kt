/*
 * Schedules and cancels wall-clock alarms for a caller-supplied PendingIntent through the system
 * AlarmManager. resetAlarm cancels whatever alarm was set with a matching PendingIntent.
 */
package com.ixravia.appbase.helper

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context

/**
 * Helper to handle alarms
 */
class AlarmHelper {

    companion object {

        fun setAlarm(context: Context, pendingIntent: PendingIntent, intervalInMillis: Long, repeat: Boolean) {

            val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

            if (repeat == true) {
                // The first trigger comes one interval from now and then repeats at that interval.
                // With 60000 it fires at now+60s, now+120s, and so on, and RTC_WAKEUP wakes the
                // device.
                manager.setRepeating(
                    AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + intervalInMillis,
                    intervalInMillis, pendingIntent
                )
            } else {
                manager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalInMillis, pendingIntent)

            }
        }

        fun resetAlarm(context: Context, pendingIntent: PendingIntent) {
            val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            manager.cancel(pendingIntent)
        }
    }
}
