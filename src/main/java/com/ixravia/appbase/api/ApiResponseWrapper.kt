package com.ixravia.appbase.api

import com.ixravia.appbase.helper.JsonHelper
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds a parsed API response: data, error, localization and paging, plus HTTP code and ETag.
 */
class ApiResponseWrapper {

    var apiError: ApiError? = null
    var data: Any? = null
    var apiLocalization: ApiLocalization? = null
    var apiPaging: ApiPaging? = null
    var httpCode: Int? = null
    var etag: String? = null

    companion object {
        private const val JSON_DATA = "data"
        private const val JSON_ERROR = "error"
        private const val JSON_LOCALIZATION = "localization"
        private const val JSON_PAGING = "paging"
    }
    /**
     * Set only by the JSON constructor. When it is null, fromJson leaves data null even if a
     * "data" key is present.
     */
    private var apiResponseParser: ApiResponseParser<*>? = null

    constructor()

    @JvmOverloads
    constructor(data: Any?, apiError: ApiError?, apiLocalization: ApiLocalization?, apiPaging: ApiPaging?,
                httpCode: Int? = null, etag: String? = null) {
        this.apiError = apiError
        this.data = data
        this.apiLocalization = apiLocalization
        this.apiPaging = apiPaging
        this.httpCode = httpCode
        this.etag = etag
    }

    /**
     * Constructor.
     * This class is known for encapsulating the json response many API calls, wrapping the data inside a "data" tag.
     * @param jsonObject            Json with response as a whole.
     * @param apiResponseParser     Parser used to convert the "data" content.
     */
    @JvmOverloads
    @Throws(JSONException::class)
    constructor(jsonObject: JSONObject?, apiResponseParser: ApiResponseParser<Any>?,
                httpCode: Int? = null, etag: String? = null) {
        // Must be assigned before fromJson, because fromJson reads this parser to convert "data".
        this.apiResponseParser = apiResponseParser
        fromJson(jsonObject)
        this.httpCode = httpCode
        this.etag = etag
    }

    /**
     * Fills the response object with data from a json containing data, paging, localization, among others.
     * @param json  Json object.
     */
    @Throws(JSONException::class)
    fun fromJson(json: JSONObject?) {
        // A null json leaves every field at its current value.
        if (json != null) {

            // Parse data if it exists
            if (JsonHelper.hasKey(json, JSON_DATA)) {
                val dataObject = json.get(JSON_DATA)

                // Only arrays and objects are parsed. A "data" value of any other type, such as a
                // string or number, leaves data unchanged.
                if (dataObject is JSONArray) {
                    this.data = apiResponseParser?.fromJsonArray(dataObject)
                }
                else if (dataObject is JSONObject) {
                    this.data = apiResponseParser?.fromJsonObject(dataObject)
                }
            }

            // Parse web service error if it exists
            if (JsonHelper.hasKey(json, JSON_ERROR)) {
                // getJSONObject throws JSONException if "error" is present but is not an object.
                // The same holds for localization and paging.
                val jsonError = json.getJSONObject(JSON_ERROR)
                this.apiError = ApiError(jsonError)
            }

            if (JsonHelper.hasKey(json, JSON_LOCALIZATION)) {
                val jsonLocalization = json.getJSONObject(JSON_LOCALIZATION)
                this.apiLocalization = ApiLocalization(jsonLocalization)
            }

            // Fields are set only for keys that are present, so a second fromJson call keeps
            // earlier values for absent keys.
            if (JsonHelper.hasKey(json, JSON_PAGING)) {
                val jsonPaging = json.getJSONObject(JSON_PAGING)
                this.apiPaging = ApiPaging(jsonPaging)
            }

        }
    }

}
