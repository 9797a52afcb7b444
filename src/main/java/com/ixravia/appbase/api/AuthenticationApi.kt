/*
 * Fetches an access token with the OAuth client-credentials grant. getAccessToken posts the scope
 * as a form body to the given URL, authenticating with the client id and secret Base64-encoded as
 * "id:secret". It then reads "access_token" from the JSON reply and returns it as the wrapper's
 * data, along with the response code and etag.
 */
package com.ixravia.appbase.api

import com.ixravia.appbase.base.ApiBase
import com.ixravia.appbase.entity.NameValuePair
import com.ixravia.appbase.helper.Base64Helper
import com.ixravia.appbase.helper.JsonHelper
import com.ixravia.appbase.helper.StreamHelper
import java.text.MessageFormat
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

class AuthenticationApi : ApiBase() {

    /**
     * The base URL always reads as empty and ignores writes, so getAccessToken posts to the full
     * tokenUrl it is given.
     */
    override var apiBaseUrl: String
        get() = ""
        set(value) {}

    fun getAccessToken(tokenUrl: String, clientSecret: String, clientId: String, scope: String): ApiResponseWrapper {
        var accessToken: String? = null
        val body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), MessageFormat.format("grant_type=client_credentials&scope={0}", scope))
        val headers = arrayOf(NameValuePair("Content-Type", "application/x-www-form-urlencoded"), NameValuePair("Authorization", "basic " + Base64Helper.encode(MessageFormat.format("{0}:{1}", clientId, clientSecret).toByteArray())))
        val response = httpHelper.post(tokenUrl, body, *headers)
        val responseString = StreamHelper.inputStreamToString(response.stream)
        // A null or empty body leaves the token null, but the wrapper still carries the HTTP code.
        if (!responseString.isNullOrEmpty()) {
            val json = JSONObject(responseString)
            accessToken = JsonHelper.parseString(json, "access_token")
        }
        return ApiResponseWrapper(accessToken, null, null, null, response.code, response.etag)
    }
}
