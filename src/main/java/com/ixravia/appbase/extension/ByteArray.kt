/*
 * Turns bytes into uppercase hex text, two characters per byte.
 */
package com.ixravia.appbase.extension

private val HEX_CHARS = "0123456789ABCDEF".toCharArray()

fun ByteArray.toHex(): String {
    val r = StringBuffer()
    for (b in this) {
        val i = b.toInt()
        // Left to right, the high nibble is (i and 0xF0) ushr 4, so byte -1 gives "FF".
        r.append(HEX_CHARS[i and 0xF0 ushr 4]).append(HEX_CHARS[i and 0x0F])
    }

    return r.toString()
}
