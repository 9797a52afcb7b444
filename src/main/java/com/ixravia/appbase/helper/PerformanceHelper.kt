/*
 * Measures a span of wall-clock time between two explicit marks and reports it in any TimeUnit by
 * converting the millisecond difference.
 */
package com.ixravia.appbase.helper

import java.util.concurrent.TimeUnit

class PerformanceHelper {

    private var startTime: Long = 0
    private var stopTime: Long = 0

    fun startTime() {
        startTime = System.currentTimeMillis()
    }

    fun stopTime() {
        stopTime = System.currentTimeMillis()
    }

    fun getElapsedTime(timeUnit: TimeUnit): Long {
        // Both marks are wall-clock times, so the difference is only meaningful after startTime and
        // then stopTime.
        val diff = stopTime - startTime

        // Conversions truncate toward zero, so a 1500 ms difference gives 1 for SECONDS and
        // 1500000 for MICROSECONDS; the when covers every TimeUnit, so no else branch is needed.
        return when (timeUnit) {
            TimeUnit.DAYS -> TimeUnit.MILLISECONDS.toDays(diff)
            TimeUnit.HOURS -> TimeUnit.MILLISECONDS.toHours(diff)
            TimeUnit.MICROSECONDS -> TimeUnit.MILLISECONDS.toMicros(diff)
            TimeUnit.MINUTES -> TimeUnit.MILLISECONDS.toMinutes(diff)
            TimeUnit.NANOSECONDS -> TimeUnit.MILLISECONDS.toNanos(diff)
            TimeUnit.SECONDS -> TimeUnit.MILLISECONDS.toSeconds(diff)
            TimeUnit.MILLISECONDS -> diff
        }
    }
}
