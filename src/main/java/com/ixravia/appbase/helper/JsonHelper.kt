package com.ixravia.appbase.helper

import android.util.Base64
import java.text.ParseException
import java.util.Date
import java.util.UUID
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Helps on the serialization and deserialization of the project data model to/from JSON.
 */
object JsonHelper {
    const val TAG = "JsonHelper"

    /**
     * Read once when this object initializes; reassigning LogHelper.instance later does not change
     * the logger used here.
     */
    val logHelper = LogHelper.instance

    /**
     * Check if the [jsonObject] has the [key] and it is not null.
     *
     * @param jsonObject
     * @param key
     *
     * @return *true* if the JsonObject has the key and the value is not null.
     */
    fun hasKey(jsonObject: JSONObject, key: String): Boolean {
        // A key mapped to JSON null counts as missing, so every parser below returns its default
        // for it rather than reading JSONObject.NULL as a value.
        return jsonObject.has(key) && !jsonObject.isNull(key)
    }

    /**
     * Parse a string from [jsonObject] and [key].
     *
     * @param jsonObject
     * @param key
     *
     * @return a string with the [key] value, empty if not exists at the [jsonObject] or fail on the conversion.
     */
    fun parseString(jsonObject: JSONObject, key: String): String {
        try {
            if (hasKey(jsonObject, key)) {
                // getString coerces non-string values, so the number 42 comes back as "42" rather
                // than failing.
                return jsonObject.getString(key)
            }
        } catch (e: JSONException) {
            logHelper.error(TAG, "Error parsing $key", e)
        }

        // A missing key, a JSON null and a conversion failure all give the same empty string; use
        // parseNullableString when absence must be told apart from an empty value.
        return ""
    }

    /**
     * Parse a nullable string from [jsonObject] and [key].
     *
     * @param jsonObject
     * @param key
     *
     * @return a nullable string. Null if not exists or fails.
     */
    fun parseNullableString(jsonObject: JSONObject, key: String): String? {
        try {
            if (hasKey(jsonObject, key)) {
                return jsonObject.getString(key)
            }
        } catch (e: JSONException) {
            logHelper.error(TAG, "Error parsing $key", e)
        }

        return null
    }

    /**
     * Parse the enum [T] in [jsonObject] and [key].
     *
     * @param jsonObject
     * @param key
     *
     * @return the Enum [T] of the [jsonObject] at [key]. Null if not exists.
     */
    private inline fun <reified T : Enum<T>> parseEnum(
        jsonObject: JSONObject,
        key: String
    ): T? {
        try {
            if (hasKey(jsonObject, key)) {
                val keyName = jsonObject.getString(key)
                // The string must match a constant name exactly, case included, because
                // format(Enum) writes value.name; renaming a constant stops earlier JSON from
                // matching.
                return enumValueOf<T>(keyName)
            }
        } catch (e: JSONException) {
            logHelper.error(TAG, "Error parsing $key", e)
        } catch (e: IllegalArgumentException) {
            logHelper.error(TAG, "Error parsing $key", e)
        }

        return null
    }

    /**
     * Parse a list of enums [T] in [jsonObject] and [key].
     *
     * @param jsonObject
     * @param key
     *
     * @return a list with all the enum [T] values from the [jsonObject] at [key]. Null if not exists.
     */
    private inline fun <reified T : Enum<T>> parseEnumList(
        jsonObject: JSONObject,
        key: String
    ): List<T>? {
        parseStringList(jsonObject, key)?.let { stringList ->
            val list = mutableListOf<T>()
            for (s in stringList) {
                try {
                    if (hasKey(jsonObject, key)) {
                        list.add(enumValueOf(s))
                    }
                } catch (e: IllegalArgumentException) {
                    logHelper.error(TAG, "Error parsing $key", e)
                }
            }
            return list
        }

        return null
    }

    /**
     * Parse a double value from [jsonObject] and [key].
     *
     * @param jsonObject
     * @param key
     *
     * @return the double value of [key] of [jsonObject]. 0 if not exists or fails.
     */
    fun parseDouble(jsonObject: JSONObject, key: String): Double {
        try {
            if (hasKey(jsonObject, key)) {
                // getDouble also accepts numeric strings, so "2.5" gives 2.5.
                return jsonObject.getDouble(key)
            }
        } catch (e: JSONException) {
            logHelper.error(TAG, "Error parsing $key", e)
        }

        // Zero is returned for a missing key and for a real 0 alike; parseNullableDouble keeps the
        // difference.
        return 0.0
    }

    /**
     * Parse a float value from [jsonObject] and [key].
     *
     * @param jsonObject
     * @param key
     *
     * @return the float value of [key] of [jsonObject]. 0 if not exists or fails.
     */
    fun parseFloat(jsonObject: JSONObject, key: String): Float {
        try {
            if (hasKey(jsonObject, key)) {
                // The value is read as a double and narrowed, so precision beyond about seven
                // significant digits is lost, and magnitudes above Float.MAX_VALUE become
                // infinity.
                return jsonObject.getDouble(key).toFloat()
            }
        } catch (e: JSONException) {
            logHelper.error(TAG, "Error parsing $key", e)
        }

        return 0F
    }

    /**
     * Parse a boolean value from [jsonObject] and [key].
     *
     * @param jsonObject
     * @param key
     *
     * @return the boolean value of [key] of [jsonObject]. "false" if not exists or fails.
     */
    fun parseBoolean(jsonObject: JSONObject, key: String): Boolean {
        try {
            if (hasKey(jsonObject, key)) {
                // getBoolean also accepts the strings "true" and "false" in any case; any other
                // value fails and yields false.
                return jsonObject.getBoolean(key)
            }
        } catch (e: JSONException) {
            logHelper.error(TAG, "Error parsing $key", e)
        }

        return false
    }

    /**
     * Parse an Int value from [jsonObject] and [key].
     *
     * @param jsonObject
     * @param key
     *
     * @return the Int value of [key] of [jsonObject]. 0 if not exists or fails.
     */
    fun parseInt(jsonObject: JSONObject, key: String): Int {
        try {
            if (hasKey(jsonObject, key)) {
                // getInt truncates fractional numbers toward zero, so 3.9 gives 3 rather than
                // failing.
                return jsonObject.getInt(key)
            }
        } catch (e: JSONException) {
            logHelper.error(TAG, "Error parsing $key", e)
        }

        // Zero is also what a genuine 0 returns; parseNullableInt keeps the two apart.
        return 0
    }

    /**
     * Parse a list of integers from an JSONArray at [jsonObject] into [key].
     *
     * @param jsonObject
     * @param key
     *
     * @return a list of integers with the values of the JSONArray.
     * Null if not exists or an error occurs.
     */
    fun parseIntList(jsonObject: JSONObject, key: String): List<Int>? {
        try {
            if (hasKey(jsonObject, key)) {
                val list = mutableListOf<Int>()
                val jsonArray = jsonObject.getJSONArray(key)

                // One element that is not an int makes the whole call return null; no partial list
                // is kept.
                for (i in 0 until jsonArray.length()) {
                    list.add(jsonArray.getInt(i))
                }

                return list
            }

        } catch (e: JSONException) {
            logHelper.error(TAG, "Error parsing $key", e)
        }

        return null
    }

    /**
     * Parse a list of [Long] values from an JSONArray at [jsonObject] into [key].
     *
     * @param jsonObject
     * @param key
     *
     * @return a list of longs with the values of the JSONArray.
     * Null if not exists or an error occurs.
     */
    fun parseNullableLongList(jsonObject: JSONObject, key: String): List<Long>? {
        try {
            if (hasKey(jsonObject, key)) {
                val list = mutableListOf<Long>()
                val jsonArray = jsonObject.getJSONArray(key)

                // As with parseIntList, one bad element discards the whole list and null is
                // returned.
                for (i in 0 until jsonArray.length()) {
                    list.add(jsonArray.getLong(i))
                }

                return list
            }

        } catch (e: JSONException) {
            logHelper.error(TAG, "Error parsing $key", e)
        }

        return null
    }

    /**
     * Parse a list of [Long] values from an JSONArray at [jsonObject] into [key].
     *
     * @param jsonObject
     * @param key
     *
     * @return a list of longs with the values of the JSONArray.
     * Null if not exists or an error occurs.
     */
    fun parseLongList(jsonObject: JSONObject, key: String): List<Long>? {
        try {
            if (hasKey(jsonObject, key)) {
                val list = mutableListOf<Long>()
                val jsonArray = jsonObject.getJSONArray(key)

                // As with parseIntList, one bad element discards the whole list and null is
                // returned.
                for (i in 0 until jsonArray.length()) {
                    list.add(jsonArray.getLong(i))
                }

                return list
            }

        } catch (e: JSONException) {
            logHelper.error(TAG, "Error parsing $key", e)
        }

        return null
    }

    /**
     * Parse a [Long] value from [jsonObject] and [key].
     *
     * @param jsonObject
     * @param key
     *
     * @return the Long value of [key] of [jsonObject]. 0L if not exists or fails.
     */
    fun parseLong(jsonObject: JSONObject, key: String): Long {
        try {
            if (hasKey(jsonObject, key)) {
                return jsonObject.getLong(key)
            }
        } catch (e: JSONException) {
            logHelper.error(TAG, "Error parsing $key", e)
        }

        return 0L
    }

    /**
     * Parse a binary byte array from [jsonObject] and [key]. It will be parsed as a Base64 string.
     *
     * Be careful if the data may be huge.
     *
     * @return the binary data in the form of a byte array which is decoded from
     * the Base64 String of the given [key] on the [jsonObject]. Null if [key] doesn't exist or fails.
     */
    fun parseBinary(jsonObject: JSONObject, key: String): ByteArray? {
        try {
            if (hasKey(jsonObject, key)) {
                val base64String = jsonObject.getString(key)
                // format(ByteArray) encodes with DEFAULT as well, so its line-wrapped output
                // decodes back here.
                return Base64.decode(base64String, Base64.DEFAULT)
            }
        } catch (e: JSONException) {
            logHelper.error(TAG, "Error parsing $key", e)
        } catch (e: IllegalArgumentException) {
            logHelper.error(TAG, "Error parsing $key", e)
        }

        return null
    }

    /**
     * Parse a [Char] value from [jsonObject] and [key].
     *
     * @param jsonObject
     * @param key
     *
     * @return the [Char] value of [key] of [jsonObject]. '\u0000' if not exists or fails.
     */
    fun parseChar(jsonObject: JSONObject, key: String): Char {
        try {
            if (hasKey(jsonObject, key)) {
                // Only the first character is kept, so "abc" gives 'a', and "" gives '\u0000'.
                return jsonObject.getString(key).firstOrNull() ?: '\u0000'
            }
        } catch (e: JSONException) {
            logHelper.error(TAG, "Error parsing $key", e)
        }

        return '\u0000'
    }

    /**
     * Parse an UUID from [jsonObject] and [key].
     *
     * @param jsonObject
     * @param key
     *
     * @return the UUID of [key], null if fails or not exists.
     */
    fun parseUUID(jsonObject: JSONObject, key: String): UUID? {
        try {
            if (hasKey(jsonObject, key)) {
                return UUID.fromString(jsonObject.getString(key))
            }
        } catch (e: JSONException) {
            logHelper.error(TAG, "Error parsing $key", e)
        } catch (e: IllegalArgumentException) {
            logHelper.error(TAG, "Error parsing $key", e)
        }

        return null
    }

    /**
     * Parse a list of string values from an JSONArray at [jsonObject] into [key].
     *
     * @param jsonObject
     * @param key
     *
     * @return a list of string with the values of the JSONArray.
     * Null if not exists or an error occurs.
     */
    fun parseStringList(jsonObject: JSONObject, key: String): List<String>? {
        try {
            if (hasKey(jsonObject, key)) {
                val list = mutableListOf<String>()
                val jsonArray = jsonObject.getJSONArray(key)

                for (i in 0 until jsonArray.length()) {
                    // Non-string elements are coerced, so the number 7 becomes "7".
                    val s = jsonArray.getString(i)
                    list.add(s)
                }

                return list
            }
        } catch (e: JSONException) {
            logHelper.error(TAG, "Error parsing $key", e)
        }

        return null
    }

    /**
     * Parse an nullable [Int] value from [jsonObject] and the [key]
     *
     * @param jsonObject
     * @param key
     *
     * @return the [Int] value of the [key] in the [jsonObject] or null if it's not found or fails.
     */
    fun parseNullableInt(jsonObject: JSONObject, key: String): Int? {
        try {
            if (hasKey(jsonObject, key)) {
                return jsonObject.getInt(key)
            }
        } catch (e: JSONException) {
            logHelper.error(TAG, "Error parsing $key", e)
        }

        return null
    }

    /**
     * Parse an nullable [Boolean] value from [jsonObject] and the [key].
     *
     * @param jsonObject
     * @param key
     *
     * @return the [Boolean] value of the [key] in the [jsonObject] or null if it's not found or fails.
     */
    fun parseNullableBoolean(jsonObject: JSONObject, key: String): Boolean? {
        try {
            if (hasKey(jsonObject, key)) {
                return jsonObject.getBoolean(key)
            }
        } catch (e: JSONException) {
            logHelper.error(TAG, "Error parsing $key", e)
        }

        return null
    }

    /**
     * Parse an nullable [Long] value from [jsonObject] and the [key].
     *
     * @param jsonObject
     * @param key
     *
     * @return the [Long] value of the [key] in the [jsonObject] or null if it's not found or fails.
     */
    fun parseNullableLong(jsonObject: JSONObject, key: String): Long? {
        try {
            if (hasKey(jsonObject, key)) {
                return jsonObject.getLong(key)
            }
        } catch (e: JSONException) {
            logHelper.error(TAG, "Error parsing $key", e)
        }

        return null
    }

    /**
     * Parse an nullable [Float] value from [jsonObject] and the [key].
     *
     * @param jsonObject
     * @param key
     *
     * @return the [Float] value of the [key] in the [jsonObject] or null if it's not found or fails.
     */
    fun parseNullableFloat(jsonObject: JSONObject, key: String): Float? {
        try {
            if (hasKey(jsonObject, key)) {
                return jsonObject.getDouble(key).toFloat()
            }
        } catch (e: JSONException) {
            logHelper.error(TAG, "Error parsing $key", e)
        }

        return null
    }

    /**
     * Parse an nullable [Double] value from [jsonObject] and the [key].
     *
     * @param jsonObject
     * @param key
     *
     * @return the [Double] value of the [key] in the [jsonObject] or null if it's not found or fails.
     */
    fun parseNullableDouble(jsonObject: JSONObject, key: String): Double? {
        try {
            if (hasKey(jsonObject, key)) {
                return jsonObject.getDouble(key)
            }
        } catch (e: JSONException) {
            logHelper.error(TAG, "Error parsing $key", e)
        }

        return null
    }

    /**
     * Parse a [Char] value from [jsonObject] and the [key].
     *
     * @param jsonObject
     * @param key
     *
     * @return the [Char] value of the [key] in the [jsonObject].
     * Null if it's not found, empty or fails.
     */
    fun parseNullableChar(jsonObject: JSONObject, key: String): Char? {
        var character: Char? = null
        try {
            if (hasKey(jsonObject, key)) {
                // Only the first character is kept, as in parseChar.
                character = jsonObject.getString(key).firstOrNull()
            }
        } catch (e: JSONException) {
            logHelper.error(TAG, "Error parsing $key", e)
        }

        return character
    }

    /**
     * Parse a [Date] from [jsonObject] and the [key].
     *
     * @param jsonObject
     * @param key
     *
     * @return the date from the [key] parsed with the default date format or *now* in the case of fail.
     */
    fun parseDate(jsonObject: JSONObject, key: String): Date {
        // This value is returned for a missing key, a JSON null or unparsable text alike, so
        // callers cannot tell those cases apart from a real current timestamp.
        val default = Date()

        try {
            val dateString = parseString(jsonObject, key)

            // parseString gives an empty string for missing, null or unreadable values, so this
            // check covers those cases without calling the date parser.
            if (dateString.isNotEmpty()) {
                return DateHelper.getDefaultDateFormat().parse(dateString)
            }
        } catch (e: ParseException) {
            logHelper.error(TAG, "Error parsing $key", e)
        }

        return default
    }

    /**
     * Parse a [Date] from [jsonObject] and the [key] with the [format].
     *
     * @param jsonObject
     * @param key
     *
     * @return the Date from the [key] parsed with the pattern of [format]
     * or null in the case of fails.
     */
    fun parseDate(jsonObject: JSONObject, key: String, format: String): Date? {
        try {
            val dateString = parseString(jsonObject, key)

            if (dateString.isNotEmpty()) {
                return DateHelper.parseDate(dateString, format)
            }
        } catch (e: ParseException) {
            logHelper.error(TAG, "Error parsing $key", e)
        }

        // Unlike the overload above, a failure here gives null rather than the current time.
        return null
    }

    /**
     * Format a {@link ByteArray} value. It will be encoded as a Base64 string.
     *
     * @param value as byte array
     *
     * @return the binary data in the form of a String.
     */
    fun format(value: ByteArray): String {
        // DEFAULT output contains line breaks every 76 characters and a trailing newline, so the
        // result is not a single-line token.
        return Base64.encodeToString(value, Base64.DEFAULT)
    }

    /**
     * Format a {@link Enum} value.
     *
     * @param value as an enum.
     *
     * @return the name of the enum value.
     */
    fun <T : Enum<T>> format(value: Enum<T>): String {
        // Uses name, not toString, so an overridden toString does not change the stored value.
        return value.name
    }

    /**
     * Format a {@link Date} value.
     *
     * @param value as a Date.
     *
     * @return the data in the form of the default date format.
     * Null if [value] is null.
     */
    fun format(value: Date?): String? {
        // Uses the same DateHelper.defaultDateFormat that parseDate(jsonObject, key) reads, so the
        // two round trip.
        return value?.let { DateHelper.getDefaultDateFormat().format(it) }
    }

    /**
     * Format a {@link Date} value.
     *
     * @param value as a Date.
     * @param format
     *
     * @return the data in the form of the specified date format.
     * Null if [value] is null.
     */
    fun format(value: Date?, format: String): String? {
        return value?.let { DateHelper.formatDate(it, format) }
    }

    /**
     * Format a {@link UUID} value.
     *
     * @param value as a UUID.
     *
     * @return the data in the form of a String.
     */
    fun format(value: UUID): String {
        return value.toString()
    }

    /**
     * Format a {@link List<Long>} value.
     *
     * @param value as a List<Long>.
     *
     * @return the data in the form of a JSONArray.
     */
    fun format(value: List<Long>): JSONArray {
        return JSONArray(value)
    }

    /**
     * Format a {@link List<Int>} value.
     *
     * @param ids as a List<Int>.
     *
     * @return the data in the form of a JSONArray.
     */
    fun toJsonArray(ids: List<Int>): JSONArray {
        return JSONArray().apply {
            ids.indices.forEach {
                put(ids[it])
            }
        }
    }

    /**
     * Format a {@link Char} value.
     *
     * @param value as a Char.
     *
     * @return the value as itself.
     */
    fun format(value: Char): Char {
        return value
    }


    /**
     * Format a {@link Long} value.
     *
     * @param value as a Long.
     *
     * @return the value as itself.
     */
    fun format(value: Long): Long {
        return value
    }

    /**
     * Format a {@link Double} value.
     *
     * @param value as a Double.
     *
     * @return the value as itself.
     */
    fun format(value: Double?): Double? {
        return value
    }

    /**
     * Format a {@link Float} value.
     *
     * @param value as a Float.
     *
     * @return the value as itself.
     */
    fun format(value: Float?): Float? {
        return value
    }

    /**
     * Format a {@link String} value.
     *
     * @param value as a String.
     *
     * @return the value as itself.
     */
    fun format(value: String): String {
        return value
    }

    /**
     * Format a {@link Boolean} value.
     *
     * @param value as a Boolean.
     *
     * @return the value as itself.
     */
    fun format(value: Boolean): Boolean {
        return value
    }
}
