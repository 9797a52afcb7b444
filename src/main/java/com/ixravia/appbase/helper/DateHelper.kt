/*
 * Wraps Calendar, SimpleDateFormat and Android's DateFormat for parsing, formatting, date
 * arithmetic, reading date fields and comparing dates. Most methods set a fresh Calendar, in the
 * default time zone, to the given Date and then read or add one field. Formatting without a
 * pattern reuses one SimpleDateFormat that getDefaultDateFormat creates on first use. The
 * locale-aware strings follow the context's settings and are null for a null date.
 */
package com.ixravia.appbase.helper

import android.content.Context
import android.text.format.DateFormat

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

object DateHelper {

    const val DEFAULT_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"

    /**
     * Created by getDefaultDateFormat; keeps the default locale from its first use.
     */
    private var defaultDateFormat: SimpleDateFormat? = null

    fun getCurrentDateWithoutTime(): Date? {
        return getDateWithoutTime(Date())
    }

    //region Date formatting

    @JvmOverloads
    @Throws(ParseException::class)
    fun parseDate(dateStr: String, format: String = DEFAULT_DATE_FORMAT, locale: Locale = Locale.getDefault()): Date {
        val formatter = SimpleDateFormat(format, locale)

        // parse throws ParseException when the text does not match the format.
        return formatter.parse(dateStr)!!
    }

    fun formatDate(date: Date, format: String): String {
        val formatter = SimpleDateFormat(format, Locale.getDefault())
        return formatter.format(date)
    }

    fun formatDate(date: Date): String {
        return getDefaultDateFormat().format(date)
    }

    //endregion

    //region Add days and months

    fun getDatePlusDays(baseDate: Date, daysToAdd: Int): Date {
        val c = Calendar.getInstance()
        c.time = baseDate
        // Days roll over into months and years: 30 Dec plus 3 days gives 2 Jan of the next year,
        // and negative values go back.
        c.add(Calendar.DAY_OF_YEAR, daysToAdd)
        return c.time
    }

    fun getDatePlusMonths(baseDate: Date, monthsToAdd: Int): Date {
        val c = Calendar.getInstance()
        c.time = baseDate
        // The day is clamped when the target month is shorter, so 31 Jan plus 1 month gives the
        // last day of February.
        c.add(Calendar.MONTH, monthsToAdd)
        return c.time
    }

    //endregion

    //region Date localization

    fun getDateLocaleString(context: Context, date: Date?): String? {
        return if (date != null) DateFormat.getDateFormat(context).format(date) else null
    }

    fun getLongDateLocaleString(context: Context, date: Date?): String? {
        return if (date != null) DateFormat.getLongDateFormat(context).format(date) else null
    }

    fun getLongDateLocaleString(date: Date?, locale: Locale): String? {
        return if (date != null) SimpleDateFormat.getDateInstance(java.text.DateFormat.LONG, locale).format(date) else null
    }

    fun getTimeString(context: Context, date: Date?): String? {
        return if (date != null) DateFormat.getTimeFormat(context).format(date) else null
    }

    //endregion

    //region Date properties

    fun getDateWithoutTime(date: Date?): Date? {
        if (date == null) {
            return null
        }

        val c = Calendar.getInstance()
        c.time = date

        // Rebuilds the date from year, month and day only, so the result is midnight in the
        // default time zone.
        return GregorianCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).time
    }

    fun getYear(date: Date): Int {
        val c = Calendar.getInstance()
        c.time = date
        return c.get(Calendar.YEAR)
    }

    fun getDayOfMonth(date: Date): Int {
        val c = Calendar.getInstance()
        c.time = date
        return c.get(Calendar.DAY_OF_MONTH)
    }

    fun getDayOfYear(date: Date): Int {
        val c = Calendar.getInstance()
        c.time = date
        return c.get(Calendar.DAY_OF_YEAR)
    }

    fun getDayOfWeek(date: Date): Int {
        val c = Calendar.getInstance()
        c.time = date
        return c.get(Calendar.DAY_OF_WEEK)
    }

    fun getMonth(date: Date): Int {
        val c = Calendar.getInstance()
        c.time = date
        // MONTH is zero-based: January is 0.
        return c.get(Calendar.MONTH)
    }

    fun getShortMonthName(date: Date): String {
        val c = Calendar.getInstance()
        c.time = date
        return c.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault())
    }

    fun getLongMonthName(date: Date): String {
        val c = Calendar.getInstance()
        c.time = date
        return c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault())
    }

    //endregion

    //region Comparision methods

    fun getDefaultDateFormat(): SimpleDateFormat {
        if (defaultDateFormat == null) {
            defaultDateFormat = SimpleDateFormat(DEFAULT_DATE_FORMAT, Locale.getDefault())
        }

        return defaultDateFormat!!
    }

    fun areEquals(context: Context, date1: Date, date2: Date): Boolean {
        // Dates match when their long locale strings are equal ignoring case, so different times
        // on the same day compare equal.
        val string1 = getLongDateLocaleString(context, date1)!!
        val string2 = getLongDateLocaleString(context, date2)!!

        return string1.equals(string2, true)
    }

    fun areEquals(context: Context, date1: Date, date2: Date, calendarValue: Int): Boolean {
        val c1 = Calendar.getInstance()
        val c2 = Calendar.getInstance()
        c1.time = date1
        c2.time = date2

        // Compares only the given field: with Calendar.MONTH, March 2020 and March 2021 are equal.
        return c1.get(calendarValue) == c2.get(calendarValue)
    }

    fun isSameMonth(date1: Date, date2: Date): Boolean {
        val c1 = Calendar.getInstance()
        val c2 = Calendar.getInstance()
        c1.time = date1
        c2.time = date2

        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)
    }

    fun isSameDay(date1: Date, date2: Date): Boolean {
        val c1 = Calendar.getInstance()
        val c2 = Calendar.getInstance()
        c1.time = date1
        c2.time = date2

        // Year plus day of year identifies a single calendar day.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR)
    }

    fun isBetween(startDate: Date, betweenDate: Date, endDate: Date): Boolean {
        // Both bounds are exclusive: a date equal to startDate or endDate is not between them.
        return betweenDate.after(startDate) && betweenDate.before(endDate)
    }

    fun isBefore(startDate: Date, endDate: Date): Boolean {
        return startDate.before(endDate)
    }

    //endregion

}
