/*
 * Exception type that only passes its message to Exception.
 */
package com.ixravia.appbase.exception

class Base64DecoderException(string: String) : Exception(string) {

    companion object {
        private const val serialVersionUID = 1L
    }

}
