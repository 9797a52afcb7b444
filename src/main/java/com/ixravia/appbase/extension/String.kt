/*
 * Text helpers for hex parsing, accent stripping, name-case conversion and surrogate checks. The
 * case converters share CASE_REGULAR_EXPRESSION. Apart from hexStringToByteArray, each works on
 * its parameter, not the receiver.
 */
package com.ixravia.appbase.extension

import java.text.MessageFormat
import java.text.Normalizer
import java.util.regex.Pattern

private const val HEX_CHARS = "0123456789ABCDEF"

/**
 * Expects even length and uppercase digits. An odd length fails at this[i + 1]. For example, "A5"
 * gives high 10 and low 5, so the byte is 0xA5.
 */
fun String.hexStringToByteArray(): ByteArray {
    val result = ByteArray(length / 2)
    for (i in 0 until length step 2) {
        val high = HEX_CHARS.indexOf(this[i])
        val low = HEX_CHARS.indexOf(this[i + 1])
        result[i shr 1] = (high shl 4 or low).toByte()
    }
    return result
}

/**
 * NFD splits accents into separate marks, which the pattern then drops, so "é" becomes "e".
 */
fun String.normalize(text: String): String {
    val temp: String = Normalizer.normalize(text, Normalizer.Form.NFD)
    val pattern: Pattern = Pattern.compile("[^\\p{ASCII}]")
    return temp.replace(pattern.toRegex(), "")
}

fun String.getCamelCaseName(name: String): String {
    return String.format("%s%s", name.substring(0, 1).toLowerCase(), name.substring(1))
}

/**
 * A separator goes before each uppercase letter that follows a character, so "myValue" becomes
 * "my_value".
 */
fun String.getSnakeCaseName(name: String): String {
    return name.replace(CASE_REGULAR_EXPRESSION.toRegex(), "$1_$2").toLowerCase()
}

fun String.getScreamingSnakeCaseName(name: String): String {
    return name.replace(CASE_REGULAR_EXPRESSION.toRegex(), "$1_$2").toUpperCase()
}

/**
 * An empty name throws from substring.
 */
fun String.getPascalCaseName(name: String): String {
    val string = String.format("%s%s", name.substring(0, 1).toUpperCase(), name.substring(1))
    return string.replace(" ", "")
}

fun String.getHumanizedName(name: String): String {
    return name.replace(CASE_REGULAR_EXPRESSION.toRegex(), "$1 $2")
}

@Suppress("unused")
fun String.format(string: String , vararg pN: Any?): String =
    MessageFormat.format(string, *pN)

/**
 * True only when index and index + 1 hold a high surrogate followed by a low one.
 */
fun String.validSurrogatePairAt(string: CharSequence, index: Int): Boolean {
    return index >= 0 && index <= string.length - 2
            && Character.isHighSurrogate(string[index])
            && Character.isLowSurrogate(string[index + 1])
}

private const val CASE_REGULAR_EXPRESSION = "(.)(\\p{Upper})"
