/*
 * Pins the conversion rules of JsonHelper, DateHelper, CurrencyHelper, BundleHelper,
 * PreferencesHelper and NRApiPreferencesHelper under Robolectric with a real application context.
 * Values written by each helper's format, put or set method are read back through the matching
 * parse or get method. Missing, JSON-null and malformed inputs are then fed in to show which
 * readers fall back to a default and which return null. The fixed date is built from local
 * calendar fields, so every round trip runs in the JVM's default time zone.
 */
package com.ixravia.appbase

import android.content.Context
import android.os.Bundle
import com.ixravia.appbase.helper.BundleHelper
import com.ixravia.appbase.helper.CurrencyHelper
import com.ixravia.appbase.helper.DateHelper
import com.ixravia.appbase.helper.JsonHelper
import com.ixravia.appbase.helper.NRApiPreferencesHelper
import com.ixravia.appbase.helper.PreferencesHelper
import java.util.Currency
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.UUID
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataHelpersTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * GregorianCalendar months count from 0, and the milliseconds are zero, so the round trips
     * below hold even if a format keeps only seconds.
     */
    private val date = GregorianCalendar(2026, 0, 31, 10, 30, 15).time

    @Test
    fun jsonValuesAreParsedAndFormatted() {
        val id = UUID.randomUUID()
        val json = JSONObject()
            .put("name", "bin").put("count", "42").put("weight", 2.5).put("full", "TRUE").put("ids", JsonHelper.toJsonArray(listOf(1, 2)))
            .put("when", JsonHelper.format(date)).put("blob", JsonHelper.format(byteArrayOf(1, 2, 3))).put("id", JsonHelper.format(id))
        assertEquals("bin", JsonHelper.parseString(json, "name"))
        assertEquals(42, JsonHelper.parseInt(json, "count"))
        // 2.5 is exact in binary, so the float can be compared without a delta.
        assertEquals(2.5f, JsonHelper.parseFloat(json, "weight"))
        assertTrue(JsonHelper.parseBoolean(json, "full"))
        assertEquals(listOf(1, 2), JsonHelper.parseIntList(json, "ids"))
        assertEquals(date, JsonHelper.parseDate(json, "when"))
        assertArrayEquals(byteArrayOf(1, 2, 3), JsonHelper.parseBinary(json, "blob"))
        assertEquals(id, JsonHelper.parseUUID(json, "id"))
        // parseChar takes the first character of the string: b from bin.
        assertEquals('b', JsonHelper.parseChar(json, "name"))
    }

    @Test
    fun missingNullAndBadJsonValuesGiveTheirDefaults() {
        val json = JSONObject("""{"gone": null, "word": "abc", "mixed": [1, "x"], "day": "31/01/2026", "blob": "b"}""")
        // An absent key and an explicit JSON null behave the same for every parser checked here.
        for (key in listOf("absent", "gone")) {
            // The plain parsers give an empty string or 0, while the Nullable variants give null.
            assertEquals("", JsonHelper.parseString(json, key))
            assertNull(JsonHelper.parseNullableString(json, key))
            assertEquals(0, JsonHelper.parseInt(json, key))
            assertNull(JsonHelper.parseNullableLong(json, key))
            assertNull(JsonHelper.parseNullableChar(json, key))
        }
        // A non-numeric string gives 0.0, null from the Nullable variant, and false as a boolean.
        assertEquals(0.0, JsonHelper.parseDouble(json, "word"), 0.0)
        assertNull(JsonHelper.parseNullableInt(json, "word"))
        assertFalse(JsonHelper.parseBoolean(json, "word"))
        // One non-int element makes the whole int list null, while the string-list parser converts
        // each element, so 1 becomes "1".
        assertNull(JsonHelper.parseIntList(json, "mixed"))
        assertEquals(listOf("1", "x"), JsonHelper.parseStringList(json, "mixed"))
        // With an explicit pattern, a value that does not match gives null.
        assertNull(JsonHelper.parseDate(json, "word", "dd/MM/yyyy"))
        assertNull(JsonHelper.parseBinary(json, "blob"))
        assertNull(JsonHelper.parseUUID(json, "word"))
        // An empty string gives the zero char.
        assertEquals('\u0000', JsonHelper.parseChar(JSONObject().put("letter", ""), "letter"))
        // With a matching pattern the date is parsed at local midnight.
        assertEquals(GregorianCalendar(2026, 0, 31).time, JsonHelper.parseDate(json, "day", "dd/MM/yyyy"))
        val before = Date()
        // Without a pattern, an unparsable value is expected to be non-null and no earlier than
        // the moment before the call.
        assertFalse(JsonHelper.parseDate(json, "word").before(before))
    }

    @Test
    fun datesAreFormattedParsedAndCompared() {
        // formatDate and parseDate without a pattern invert each other.
        assertEquals(date, DateHelper.parseDate(DateHelper.formatDate(date)))
        assertEquals("31/01/2026", DateHelper.formatDate(date, "dd/MM/yyyy"))
        assertNull(DateHelper.getLongDateLocaleString(null, Locale.UK))
        // Adding one month to day 31 of month 0 clamps to day 28 of month 1, the last day there,
        // and keeps the time of day.
        assertEquals(GregorianCalendar(2026, 1, 28, 10, 30, 15).time, DateHelper.getDatePlusMonths(date, 1))
        // Going back 31 days crosses into the previous year, onto day 31 of month 11.
        assertEquals(GregorianCalendar(2025, 11, 31, 10, 30, 15).time, DateHelper.getDatePlusDays(date, -31))
        assertEquals(GregorianCalendar(2026, 0, 31).time, DateHelper.getDateWithoutTime(date))
        assertTrue(DateHelper.isSameDay(date, DateHelper.getDateWithoutTime(date)!!))
        // One day later falls in the next month, so isSameMonth is false.
        assertFalse(DateHelper.isSameMonth(date, DateHelper.getDatePlusDays(date, 1)))
        val later = DateHelper.getDatePlusDays(date, 2)
        // The middle argument is tested against the outer two, and a value equal to the start does
        // not count as between.
        assertTrue(DateHelper.isBetween(date, DateHelper.getDatePlusDays(date, 1), later))
        assertFalse(DateHelper.isBetween(date, date, later))
        // isBefore is strict: a date is not before itself.
        assertFalse(DateHelper.isBefore(date, date))
        // areEquals compares only the given Calendar field, and twelve months later has the same
        // MONTH value.
        assertTrue(DateHelper.areEquals(context, date, DateHelper.getDatePlusMonths(date, 12), java.util.Calendar.MONTH))
        // getMonth keeps the zero-based index, while getDayOfYear counts from 1, so the 31st day
        // of the year gives 31.
        assertEquals(listOf(2026, 0, 31, 31), listOf(DateHelper.getYear(date), DateHelper.getMonth(date),
            DateHelper.getDayOfMonth(date), DateHelper.getDayOfYear(date)))
    }

    @Test
    fun currenciesAreFormattedComparedAndListed() {
        val usd = Currency.getInstance("USD")
        // Two decimals and the currency symbol by default; passing true allows the extra digits,
        // giving four here.
        assertEquals("$12.50", CurrencyHelper.getString(12.5, usd))
        assertEquals("$12.5025", CurrencyHelper.getString(12.5025, usd, true))
        // JPY has no minor unit, so 1234.56 rounds to 1235.
        assertEquals("¥1235", CurrencyHelper.getString(1234.56, Currency.getInstance("JPY")))
        // Without a currency there is no symbol and four decimals, so 1.23456 rounds to 1.2346.
        assertEquals("1.2346", CurrencyHelper.getString(1.23456, null))
        // A null amount gives an empty string.
        assertEquals("", CurrencyHelper.getString(null, usd))
        assertTrue(CurrencyHelper.areEqual(usd, Currency.getInstance("USD")))
        // Two nulls are not treated as equal.
        assertFalse(CurrencyHelper.areEqual(null, null))
        // The context-based list is expected in exactly this order.
        assertEquals(listOf("EUR", "USD", "GBP"), CurrencyHelper.getCurrencyList(context)!!.map { it.currencyCode })
    }

    @Test
    fun bundleValuesRoundTrip() {
        val bundle = Bundle()
        val id = UUID.randomUUID()
        // Each put is read back by its typed getter, including Date and UUID, for which the plain
        // Bundle API has no dedicated method.
        BundleHelper.put(bundle, "char", 'x')
        BundleHelper.put(bundle, "float", 1.5f)
        BundleHelper.put(bundle, "double", 2.5)
        BundleHelper.put(bundle, "date", date)
        BundleHelper.put(bundle, "longs", listOf(3L, 4L))
        BundleHelper.put(bundle, "id", id)
        BundleHelper.putStringList(bundle, "words", listOf("a", "b"))
        assertEquals('x', BundleHelper.getChar(bundle, "char"))
        assertEquals('x', BundleHelper.getNullableChar(bundle, "char"))
        assertEquals(1.5f, BundleHelper.getFloat(bundle, "float"))
        assertEquals(1.5f, BundleHelper.getNullableFloat(bundle, "float"))
        assertEquals(2.5, BundleHelper.getDouble(bundle, "double"), 0.0)
        assertEquals(date, BundleHelper.getDate(bundle, "date"))
        assertEquals(listOf(3L, 4L), BundleHelper.getLongList(bundle, "longs"))
        assertEquals(id, BundleHelper.getUUID(bundle, "id"))
        assertEquals(listOf("a", "b"), BundleHelper.getStringList(bundle, "words"))
    }

    @Test
    fun missingBundleKeysGiveDefaultsOrNull() {
        val bundle = Bundle()
        // A null Date still creates the key, so hasKey is true while the getter gives null.
        BundleHelper.put(bundle, "date", null as Date?)
        assertTrue(BundleHelper.hasKey(bundle, "date"))
        assertNull(BundleHelper.getDate(bundle, "date"))
        // Missing keys give zero from the plain getters, and null from the Nullable getters and
        // the list getters.
        assertEquals(0, BundleHelper.getInt(bundle, "none"))
        assertNull(BundleHelper.getNullableInt(bundle, "none"))
        assertEquals(0f, BundleHelper.getFloat(bundle, "none"))
        assertEquals(0.toChar(), BundleHelper.getChar(bundle, "none"))
        assertNull(BundleHelper.getLongList(bundle, "none"))
        assertNull(BundleHelper.getNullableChar(bundle, "none"))
        // A null list stored under a key reads back as null from both list getters.
        BundleHelper.put(bundle, "longs", null as List<Long>?)
        assertNull(BundleHelper.getLongList(bundle, "longs"))
        assertNull(BundleHelper.getNullableLongList(bundle, "longs"))
    }

    @Test
    fun preferencesAreSetReadAndRemoved() {
        PreferencesHelper.setPreferences(context, "bin", "glass")
        PreferencesHelper.setPreferences(context, "count", 3)
        PreferencesHelper.setPreferences(context, "when", date)
        // The default's type picks the overload; null as String? selects the String one.
        assertEquals("glass", PreferencesHelper.getPreferences(context, "bin", null as String?))
        assertEquals(3, PreferencesHelper.getPreferences(context, "count", 0))
        assertEquals(date, PreferencesHelper.getPreferences(context, "when", null as Date?))
        // Setting a null Date leaves the stored date in place instead of clearing it.
        PreferencesHelper.setPreferences(context, "when", null as Date?)
        assertEquals(date, PreferencesHelper.getPreferences(context, "when", null as Date?))
        PreferencesHelper.removePreferences(context, "bin")
        // After removal the supplied default comes back.
        assertEquals("none", PreferencesHelper.getPreferences(context, "bin", "none"))
        // A missing Date with a null default comes back as Date(0), not null.
        assertEquals(Date(0), PreferencesHelper.getPreferences(context, "never", null as Date?))
    }

    @Test
    fun theDeviceIdIsMadeOnceAndKept() {
        // The first call creates and stores a random UUID string.
        val id = NRApiPreferencesHelper.getDeviceId(context)!!
        // Round-tripping through UUID.fromString shows the stored text is in canonical UUID form.
        assertEquals(id, UUID.fromString(id).toString())
        assertEquals(id, NRApiPreferencesHelper.getDeviceId(context))
        // An empty string stored under the NR_Device_Id key counts as absent, so the next call
        // makes a new id.
        PreferencesHelper.setPreferences(context, "NR_Device_Id", "")
        assertNotEquals(id, NRApiPreferencesHelper.getDeviceId(context))
    }
}
