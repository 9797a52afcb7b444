/*
 * Holds an error returned by the server, built either from three strings or from a JSON object
 * through fromJson.
 */
package com.ixravia.appbase.api

import com.ixravia.appbase.helper.JsonHelper
import org.json.JSONException
import org.json.JSONObject

class ApiError
{
    /** Error message that is safe to display to users */
    var userMessage: String? = null
    /** Program error message */
    var errorMessage: String? = null
    /** Generic error code */
    var errorCode: String? = null

    @Suppress("unused")
    constructor(userMessage: String, errorMessage: String, errorCode: String)
    {
        this.userMessage = userMessage
        this.errorMessage = errorMessage
        this.errorCode = errorCode
    }

    @Suppress("unused")
    @Throws(JSONException::class)
    constructor(jsonObject: JSONObject)
    {
        // A JSONException from parsing propagates out of the constructor, so no instance is
        // created.
        fromJson(jsonObject)
    }

    @Suppress("unused")
    @Throws(JSONException::class)
    fun fromJson(json: JSONObject)
    {
        // Each key is read only when present, so a missing key leaves its field untouched: null
        // after the JSON constructor, or the earlier value when fromJson is called again on an
        // existing instance.
        if(JsonHelper.hasKey(json, JSON_USER_MESSAGE))
            this.userMessage = JsonHelper.parseString(json, JSON_USER_MESSAGE)

        if(JsonHelper.hasKey(json, JSON_ERROR_MESSAGE))
            this.errorMessage = JsonHelper.parseString(json, JSON_ERROR_MESSAGE)

        if(JsonHelper.hasKey(json, JSON_ERROR_CODE))
            this.errorCode = JsonHelper.parseString(json, JSON_ERROR_CODE)
    }

    companion object
    {
        private const val JSON_USER_MESSAGE = "userMessage"
        private const val JSON_ERROR_MESSAGE = "errorMessage"
        private const val JSON_ERROR_CODE = "errorCode"

        @Suppress("unused")
        private const val JSON_OFFENDING = "offending"
    }
}
