/*
 * Holds the default language and the list of supported languages, filled from constructor
 * arguments or from a JSON object.
 */
package com.ixravia.appbase.api

import com.ixravia.appbase.helper.JsonHelper
import org.json.JSONException
import org.json.JSONObject

class ApiLocalization
{
    /** Default language typically populated when installing the application */
    var defaultLanguage: String? = null
    /** Languages supported */
    var languages: List<String>? = null

    @Suppress("unused")
    constructor() { }

    @Suppress("unused")
    constructor(defaultLanguage: String, languages: List<String>)
    {
        this.defaultLanguage = defaultLanguage
        this.languages = languages
    }

    @Suppress("unused")
    @Throws(JSONException::class)
    constructor(jsonObject: JSONObject)
    {
        fromJson(jsonObject)
    }

    @Suppress("unused")
    @Throws(JSONException::class)
    fun fromJson(json: JSONObject)
    {
        // Absent keys keep the current value, so {"languages":["en","fr"]} sets only languages and
        // leaves defaultLanguage null on a fresh instance.
        if(JsonHelper.hasKey(json, JSON_DEFAULT_LANGUAGE))
            this.defaultLanguage = JsonHelper.parseString(json, JSON_DEFAULT_LANGUAGE)

        if(JsonHelper.hasKey(json, JSON_LANGUAGES))
            this.languages = JsonHelper.parseStringList(json, JSON_LANGUAGES)
    }

    companion object
    {
        private const val JSON_DEFAULT_LANGUAGE = "defaultLanguage"
        private const val JSON_LANGUAGES = "languages"
    }
}
