/*
 * Reads a whole stream as text or lines, UTF-8 by default, closing the reader and so the stream
 * afterward, even on error.
 */
package com.ixravia.appbase.extension

import java.io.InputStream
import java.nio.charset.Charset

fun InputStream.readStringAndClose(charset: Charset = Charsets.UTF_8): String =
    bufferedReader(charset).use { it.readText() }

fun InputStream.readListAndClose(charset: Charset = Charsets.UTF_8): List<String> =
    bufferedReader(charset).use { it.readLines() }
