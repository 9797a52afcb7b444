package com.ixravia.appbase.api

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Api response parser interface.
 *
 * Classes implementing this interfaces are expected to be able to construct objects
 * from the JSON responses received from the server.
 */
@Suppress("unused")
interface ApiResponseParser<T>
{
    /**
     * Instantiate the object parsing the JSON information received
     * from the server.
     */
    @Throws(JSONException::class)
    fun fromJsonObject(jsonObject: JSONObject) : T

    /**
     * Instantiate the object list parsing the JSON information received
     * from the server.
     */
    @Throws(JSONException::class)
    fun fromJsonArray(jsonArray: JSONArray) : T
}
