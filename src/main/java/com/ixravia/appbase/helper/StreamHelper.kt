/*
 * Turns an input stream into a String or a list of Strings through extension functions, defaulting
 * to UTF-8.
 */
package com.ixravia.appbase.helper

import com.ixravia.appbase.extension.readListAndClose
import com.ixravia.appbase.extension.readStringAndClose
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset
import kotlin.text.Charsets

object StreamHelper {
    private val DEFAULT_CHARSET = Charsets.UTF_8

    @JvmOverloads
    @Throws(IOException::class)
    fun inputStreamToString(stream: InputStream?, format: Charset = DEFAULT_CHARSET): String? = stream?.readStringAndClose(format)

    /**
     * A null stream yields an empty list here, whereas inputStreamToString returns null for it.
     */
    @JvmOverloads
    @Throws(IOException::class)
    fun inputStreamToStringList(stream: InputStream?, format: Charset = DEFAULT_CHARSET): List<String>? = stream?.readListAndClose(format) ?: emptyList()
}
