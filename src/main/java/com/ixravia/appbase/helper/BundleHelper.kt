/*
 * Reads and writes typed values in an Android Bundle through one key-checked path, where each
 * getter first asks hasKey and only then calls the matching Bundle getter. Nullable getters return
 * null for a missing key, while the plain getters return 0, 0f, 0.0, false or the zero char.
 * Dates, UUIDs and long lists are stored in other forms (a formatted string, a string and a
 * primitive long array), so a value must be read with the getter that matches the put overload
 * that wrote it. A key that is present but holds null still passes hasKey, so the outcome then
 * depends on the getter.
 */
package com.ixravia.appbase.helper

import android.os.Bundle
import android.os.Parcelable
import java.text.ParseException
import java.util.ArrayList
import java.util.Date
import java.util.UUID

object BundleHelper {
    fun hasKey(item: Bundle, key: String): Boolean {
        return item.containsKey(key)
    }

    /**
     * A char stored under the key is returned as is, so a stored zero char is still told apart
     * from a missing key, which gives null.
     */
    fun getNullableChar(item: Bundle, key: String): Char? {
        var char: Char? = null
        if (hasKey(item, key)) {
            char = item.getChar(key)
        }

        return char
    }

    /**
     * Reads the string written by put(Date?) and parses it with the same DateHelper format. A
     * missing key, a null or empty string, or text that fails to parse all give null. For example,
     * put(bundle, "d", null) keeps the key with a null string, and this returns null.
     */
    fun getDate(item: Bundle, key: String): Date? {
        var date: Date? = null
        try {
            val value = getString(item, key)
            if (!value.isNullOrEmpty())
                date = DateHelper.getDefaultDateFormat().parse(value)
        } catch (ex: ParseException) {

        }
        return date
    }

    fun getIntList(item: Bundle, key: String): List<Int>? {
        return if (hasKey(item, key)) item.getIntegerArrayList(key) else null
    }

    fun getStringList(item: Bundle, key: String): List<String>? {
        return if (hasKey(item, key)) item.getStringArrayList(key) else null
    }

    /**
     * Copies the primitive long array into a boxed list, so later changes to the list do not touch
     * the bundle. A key that holds a null array gives null.
     */
    fun getLongList(item: Bundle, key: String): List<Long>? {
        var list: ArrayList<Long>? = null
        if (hasKey(item, key)) {
            list = ArrayList<Long>()
            // The elvis return leaves the whole function with null when the key is present but
            // holds a null array, rather than an empty list.
            for (element in item.getLongArray(key) ?: return null)
                list.add(element)
        }
        return list
    }

    fun getNullableLongList(item: Bundle, key: String): List<Long>? {
        var list: ArrayList<Long>? = null
        if (hasKey(item, key)) {
            list = ArrayList<Long>()
            for (element in item.getLongArray(key) ?: return null)
                list.add(element)
        }
        return list
    }

    fun getString(item: Bundle, key: String): String? {
        return if (hasKey(item, key)) item.getString(key) else null
    }

    /**
     * Unlike getInt, this tells a missing key (null) apart from a stored 0.
     */
    fun getNullableInt(item: Bundle, key: String): Int? {
        return if (hasKey(item, key)) item.getInt(key) else null
    }

    fun getInt(item: Bundle, key: String): Int {
        return if (hasKey(item, key)) item.getInt(key) else 0
    }

    fun getNullableLong(item: Bundle, key: String): Long? {
        return if (hasKey(item, key)) item.getLong(key) else null
    }

    fun getNullableFloat(item: Bundle, key: String): Float? {
        return if (hasKey(item, key)) item.getFloat(key) else null
    }

    fun getFloat(item: Bundle, key: String): Float {
        return if (hasKey(item, key)) item.getFloat(key) else 0f
    }

    fun getNullableDouble(item: Bundle, key: String): Double? {
        return if (hasKey(item, key)) item.getDouble(key) else null
    }

    fun getDouble(item: Bundle, key: String): Double {
        return if (hasKey(item, key)) item.getDouble(key) else 0.0
    }

    fun getNullableBoolean(item: Bundle, key: String): Boolean? {
        return if (hasKey(item, key)) item.getBoolean(key) else null
    }

    fun getBoolean(item: Bundle, key: String): Boolean {
        return if (hasKey(item, key)) item.getBoolean(key) else false
    }

    fun getLong(item: Bundle, key: String): Long {
        return if (hasKey(item, key)) item.getLong(key) else 0
    }

    fun getBinary(item: Bundle, key: String): ByteArray? {
        return if (hasKey(item, key)) item.getByteArray(key) else null
    }

    /**
     * Returns the zero char for a missing key, so it cannot be told apart from a stored zero char.
     * Use getNullableChar when that matters.
     */
    fun getChar(item: Bundle, key: String): Char {
        return if (hasKey(item, key)) item.getChar(key) else 0.toChar()
    }

    /**
     * Expects the string form written by put(UUID), which stores value.toString().
     */
    fun getUUID(item: Bundle, key: String): UUID? {
        return if (hasKey(item, key)) UUID.fromString(item.getString(key)) else null
    }

    /**
     * The type argument is inferred at the call site, and the result is cast to it without a
     * check.
     */
    fun <TParcelable : Parcelable> getParcelable(item: Bundle, key: String): TParcelable? {
        return if (hasKey(item, key)) item.getParcelable(key) else null
    }

    /**
     * A null date still writes the key with a null string. put(Double?) removes the key instead,
     * so hasKey answers differently after each.
     */
    fun put(bundle: Bundle, key: String, value: Date?) {
        bundle.putString(key, if (value != null) DateHelper.getDefaultDateFormat().format(value) else null)
    }

    fun put(bundle: Bundle, key: String, value: String) {
        bundle.putString(key, value)
    }

    fun put(bundle: Bundle, key: String, value: Int) {
        bundle.putInt(key, value)
    }

    fun put(bundle: Bundle, key: String, value: Long) {
        bundle.putLong(key, value)
    }

    fun put(bundle: Bundle, key: String, value: Boolean) {
        bundle.putBoolean(key, value)
    }

    fun put(bundle: Bundle, key: String, value: ByteArray) {
        bundle.putByteArray(key, value)
    }

    fun put(bundle: Bundle, key: String, value: Char) {
        bundle.putChar(key, value)
    }

    /**
     * A null value removes the key, so getNullableDouble reads it back as null.
     */
    fun put(bundle: Bundle, key: String, value: Double?) {
        if (value != null) bundle.putDouble(key, value) else bundle.remove(key)
    }

    fun put(bundle: Bundle, key: String, value: UUID) {
        bundle.putString(key, value.toString())
    }

    /**
     * Unboxes into a long array, which getLongList reads back. A null list stores a null array
     * under the key, and getLongList reads that back as null.
     */
    fun put(bundle: Bundle, key: String, value: List<Long>?) {
        bundle.putLongArray(key, value?.toLongArray())
    }

    /**
     * Bundle only takes an ArrayList, so the list is copied into one. Later changes to the
     * caller's list then do not reach the bundle. A null list stores null under the key.
     */
    fun putStringList(bundle: Bundle, key: String, value: List<String>?) {
        bundle.putStringArrayList(key, value?.let { ArrayList(it) })
    }

    fun put(bundle: Bundle, key: String, value: Float) {
        bundle.putFloat(key, value)
    }

    fun <TParcelable : Parcelable> put(bundle: Bundle, key: String, value: Parcelable) {
        bundle.putParcelable(key, value)
    }
}
