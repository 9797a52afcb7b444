package com.ixravia.appbase.entity

/**
 * A query string or header parameter.
 */
class NameValuePair(var name: String, var value: String)
