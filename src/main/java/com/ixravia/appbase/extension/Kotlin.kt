/*
 * Runs the callback only for non-null input; otherwise it returns null.
 */
package com.ixravia.appbase.extension

fun <T, R> whenNotNull(input: T?, callback: (T) -> R): R? {
    return if (input != null) {
        callback(input)
    } else {
        null
    }
}
