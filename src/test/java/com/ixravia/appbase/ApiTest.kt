/*
 * Exercises the HTTP layer against a local MockWebServer. It covers ApiResponseWrapper parsing
 * with a caller-supplied parser, the access-token request, HttpHelper's GET, POST, PUT and DELETE,
 * multipart and gzip bodies, the logging interceptor, and how ApiCallHandlerBase orders its cache
 * and API steps. Each test queues canned answers first, then makes the call, then reads the
 * recorded requests back in send order with takeRequest. HttpHelper.instance is shared by every
 * test, so the teardown stops the server and resets the gzip flag, and the logging test restores
 * the original client in a finally block.
 */
package com.ixravia.appbase

import com.ixravia.appbase.api.ApiResponseParser
import com.ixravia.appbase.api.ApiResponseWrapper
import com.ixravia.appbase.api.AuthenticationApi
import com.ixravia.appbase.base.ApiCallActionBase.ApiCallActionType
import com.ixravia.appbase.base.ApiCallHandlerBase
import com.ixravia.appbase.entity.NameValuePair
import com.ixravia.appbase.helper.HttpHelper
import com.ixravia.appbase.helper.LogHelper
import com.ixravia.appbase.helper.LoggingInterceptor
import com.ixravia.appbase.helper.StreamHelper
import java.net.InetAddress
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import okio.GzipSink
import okio.Okio
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ApiTest {
    /**
     * Binds to the loopback interface with port 0, so the system picks a free port; server.url
     * builds every address on it.
     */
    private val server = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }
    /**
     * The shared helper instance: a setting changed on it stays for later tests unless it is
     * reset.
     */
    private val http = HttpHelper.instance

    @After
    fun stop() {
        server.shutdown()
        // Reset here as well as inside the gzip test, so a failed assertion there cannot leave
        // compression on for the tests that follow.
        http.isGzipEnabled = false
    }

    /** A caller's parser: an object gives its name, an array the list of names. */
    private val names = object : ApiResponseParser<Any> {
        override fun fromJsonObject(jsonObject: JSONObject): Any = jsonObject.getString("name")
        // List(n) builds the names in array order, so [{name: a}, {name: b}] gives [a, b].
        override fun fromJsonArray(jsonArray: JSONArray): Any = List(jsonArray.length()) { jsonArray.getJSONObject(it).getString("name") }
    }

    @Test
    fun aResponseIsParsedWithItsDataErrorLocalizationAndPaging() {
        // Every optional section is present, so one wrapper shows all four being parsed.
        val json = JSONObject("""{"data": {"name": "glass"}, "error": {"userMessage": "Try later", "errorCode": "E1"},
            "localization": {"defaultLanguage": "pt", "languages": ["pt", "en"]},
            "paging": {"pageNumber": 2, "pageSize": 20, "pageCount": 3, "totalRecordCount": 45}}""")
        // The third and fourth arguments come back unchanged as httpCode and etag.
        val wrapper = ApiResponseWrapper(json, names, 200, "v1")
        assertEquals("glass", wrapper.data)
        assertEquals("Try later", wrapper.apiError!!.userMessage)
        assertEquals("E1", wrapper.apiError!!.errorCode)
        // errorMessage is absent from the JSON, and the wrapper leaves it null rather than giving
        // an empty string.
        assertNull(wrapper.apiError!!.errorMessage)
        assertEquals(listOf("pt", "en"), wrapper.apiLocalization!!.languages)
        // totalRecordCount is expected as a Long (45L), not an Int.
        assertEquals(45L, wrapper.apiPaging!!.totalRecordCount)
        assertEquals(200 to "v1", wrapper.httpCode to wrapper.etag)
    }

    @Test
    fun dataIsParsedOnlyWhenItIsAnObjectOrAnArray() {
        val list = ApiResponseWrapper(JSONObject("""{"data": [{"name": "a"}, {"name": "b"}]}"""), names)
        assertEquals(listOf("a", "b"), list.data)
        // A string data value is ignored, and a paging value of JSON null is accepted without
        // throwing.
        assertNull(ApiResponseWrapper(JSONObject("""{"data": "text", "paging": null}"""), names).data)
        // With no parser the data stays null, even when it is an object.
        assertNull(ApiResponseWrapper(JSONObject("""{"data": {"name": "a"}}"""), null).data)
        // A second fromJson keeps what its json leaves out.
        list.fromJson(JSONObject("""{"paging": {"pageNumber": 1}}"""))
        assertEquals(listOf("a", "b"), list.data)
        // An error field that is not an object must make the constructor throw JSONException,
        // unlike a non-object data field, which is quietly ignored.
        try {
            ApiResponseWrapper(JSONObject("""{"error": "text"}"""), names)
            throw AssertionError("an error that is not an object must throw")
        } catch (expected: JSONException) {
        }
    }

    @Test
    fun anAccessTokenIsAskedWithClientCredentials() {
        // The ETag keeps its quotes, and the wrapper is expected to report it exactly as sent.
        server.enqueue(MockResponse().setBody("""{"access_token": "t0k3n"}""").setHeader("ETag", "\"e1\""))
        // The arguments run url, secret, id, scope.
        val wrapper = AuthenticationApi().getAccessToken(server.url("/token").toString(), "secret", "id", "bins")
        assertEquals("t0k3n", wrapper.data)
        assertEquals(200 to "\"e1\"", wrapper.httpCode to wrapper.etag)

        val request = server.takeRequest()
        assertEquals("POST", request.method)
        // The header puts the id before the secret, the reverse of the argument order, behind the
        // lowercase scheme word basic.
        assertEquals("basic aWQ6c2VjcmV0", request.getHeader("Authorization"))
        assertTrue(request.getHeader("Content-Type")!!.startsWith("application/x-www-form-urlencoded"))
        // The scope argument is form-encoded after grant_type=client_credentials.
        assertEquals("grant_type=client_credentials&scope=bins", request.body.readUtf8())
    }

    @Test
    fun anEmptyTokenAnswerGivesNoData() {
        // A 401 with an empty body must not throw: the data is null and the code is kept.
        server.enqueue(MockResponse().setResponseCode(401))
        val wrapper = AuthenticationApi().getAccessToken(server.url("/token").toString(), "secret", "id", "bins")
        assertNull(wrapper.data)
        assertEquals(401, wrapper.httpCode)
    }

    @Test
    fun httpCallsCarryTheirMethodHeadersAndBodies() {
        server.enqueue(MockResponse().setBody("bins").setHeader("ETag", "e2"))
        // The space is percent-encoded as %20, and a repeated query name is kept twice, in order.
        val url = http.buildUrl(server.url("/bins").toString(), NameValuePair("day", "mon day"), NameValuePair("day", "2"))
        // Indexing the helper performs a GET; for a repeated header name only the last value is
        // sent, so X-App arrives as 2 alone.
        val response = http[url, NameValuePair("X-App", "1"), NameValuePair("X-App", "2")]
        assertEquals("bins", StreamHelper.inputStreamToString(response.stream))
        assertEquals("e2", response.etag)
        val get = server.takeRequest()
        assertEquals("/bins?day=mon%20day&day=2", get.path)
        assertEquals(listOf("2"), get.headers.values("X-App"))

        // A non-empty etag goes out as If-None-Match, and a 304 answer is reported as
        // isNotModified.
        server.enqueue(MockResponse().setResponseCode(304))
        assertTrue(http.get(url, "e2").isNotModified)
        assertEquals("e2", server.takeRequest().getHeader("If-None-Match"))
        server.enqueue(MockResponse())
        // An empty etag sends no If-None-Match header at all.
        assertFalse(http.get(url, "").isNotModified)
        assertNull(server.takeRequest().getHeader("If-None-Match"))

        server.enqueue(MockResponse().setResponseCode(201))
        // post returns the status code, and its JSON string goes out with a utf-8 JSON content
        // type.
        assertEquals(201, http.post(url, """{"a":1}""").code)
        server.enqueue(MockResponse())
        http.put(url, """{"a":2}""")
        server.enqueue(MockResponse().setResponseCode(204))
        assertEquals(204, http.delete(url).code)
        // Requests come back in send order, so POST, PUT and DELETE line up with the three
        // enqueued answers; DELETE carries an empty body, so its content type is not checked.
        for ((method, body) in listOf("POST" to """{"a":1}""", "PUT" to """{"a":2}""", "DELETE" to "")) {
            val request = server.takeRequest()
            assertEquals(method, request.method)
            assertEquals(body, request.body.readUtf8())
            if (body.isNotEmpty()) assertEquals("application/json; charset=utf-8", request.getHeader("Content-Type"))
        }
    }

    @Test
    fun aMultipartBodySendsItsFieldsAndFiles() {
        val file = RequestBody.create(MediaType.parse("text/plain"), "photo bytes")
        // The first argument is an empty string; then come a plain name-value field and a file
        // part with a filename and a body.
        val body = http.buildMultipartFormRequestBody("",
            HttpHelper.MultipartFormDataPart("bin", "glass"), HttpHelper.MultipartFormDataPart("photo", "bin.txt", file))
        server.enqueue(MockResponse())
        http.put(server.url("/report").toString(), body)
        val sent = server.takeRequest()
        assertTrue(sent.getHeader("Content-Type")!!.startsWith("multipart/form-data"))
        val text = sent.body.readUtf8()
        assertTrue(text.contains("name=\"bin\"") && text.contains("glass"))
        // The file part's disposition carries both the field name and the filename.
        assertTrue(text.contains("name=\"photo\"; filename=\"bin.txt\"") && text.contains("photo bytes"))
    }

    @Test
    fun theGzipFlagAsksForCompressedAnswers() {
        // The canned body is gzip-compressed by hand and labelled with Content-Encoding gzip.
        server.enqueue(MockResponse().setHeader("Content-Encoding", "gzip").setBody(Buffer().also { Okio.buffer(GzipSink(it)).writeUtf8("bins").close() }))
        server.enqueue(MockResponse())
        http.isGzipEnabled = true
        // The caller's own Accept-Encoding header is passed in to show what the flag does to it.
        val answer = http[server.url("/").toString(), NameValuePair("Accept-Encoding", "identity")]
        // With the flag on, the caller's identity value is replaced by gzip, deflate, and the
        // answer comes back already decompressed.
        assertEquals("gzip, deflate", server.takeRequest().getHeader("Accept-Encoding"))
        assertEquals("bins", StreamHelper.inputStreamToString(answer.stream))
        http.isGzipEnabled = false
        // With the flag off, the caller's header goes through unchanged.
        http[server.url("/").toString(), NameValuePair("Accept-Encoding", "identity")]
        assertEquals("identity", server.takeRequest().getHeader("Accept-Encoding"))
    }

    @Test
    fun theLoggingInterceptorLogsACallAndAFailedAnswersBody() {
        val client = http.httpClient
        try {
            // A copy of the client with the interceptor added; the finally block puts the original
            // back so later tests do not log.
            http.httpClient = client.newBuilder().addInterceptor(LoggingInterceptor(LogHelper.instance)).build()
            server.enqueue(MockResponse().setResponseCode(500).setBody("broken"))
            val response = http[server.url("/fail").toString()]
            // The body must still be readable after the interceptor has logged it.
            assertEquals("broken", StreamHelper.inputStreamToString(response.stream))
        } finally {
            http.httpClient = client
        }
        val logs = ShadowLog.getLogsForTag("OkHttp").map { it.msg }
        // The first OkHttp line names the method and the URL; the second holds the status and ends
        // with the failed answer's body.
        assertTrue(logs[0].startsWith("Sending GET request " + server.url("/fail")))
        assertTrue(logs[1].contains("500") && logs[1].endsWith("broken"))
    }

    /** A caller's handler that records what it was asked. */
    private class Handler(val cached: String?, val apiWorks: Boolean) : ApiCallHandlerBase<String, Int, String?>() {
        /**
         * Each override appends its step, so the list shows which calls execute made and in what
         * order.
         */
        val calls = mutableListOf<String>()

        override fun getFromCache(arg1: String, arg2: Int): String? {
            calls.add("cache")
            return cached
        }

        override fun getFromApi(arg1: String, arg2: Int): Boolean {
            calls.add("api")
            return apiWorks
        }

        override fun sendResult(arg1: String, arg2: Int, result: String?) {
            calls.add("send $result")
        }
    }

    /**
     * Runs execute once with fixed arguments and returns the recorded steps.
     */
    private fun run(type: ApiCallActionType, cached: String?, apiWorks: Boolean) =
        Handler(cached, apiWorks).apply { execute("bins", 1, type) }.calls

    @Test
    fun anApiCallConsultsTheCacheAndTheApiAsItsTypeSays() {
        // Cache and CacheOrApi stop after a cache hit; Api and ApiOrCache stop after a working API
        // call without sending anything themselves.
        assertEquals(listOf("cache", "send c"), run(ApiCallActionType.Cache, "c", true))
        assertEquals(listOf("cache", "send c"), run(ApiCallActionType.CacheOrApi, "c", true))
        assertEquals(listOf("api"), run(ApiCallActionType.Api, "c", true))
        assertEquals(listOf("api"), run(ApiCallActionType.ApiOrCache, "c", true))
        // ApiOrCache falls back to the cache only when getFromApi returns false.
        assertEquals(listOf("api", "cache", "send c"), run(ApiCallActionType.ApiOrCache, "c", false))
        // Both sends the cached value first and still calls the API afterwards.
        assertEquals(listOf("cache", "send c", "api"), run(ApiCallActionType.Both, "c", false))
    }

    @Test
    fun anEmptyCacheIsNeverSent() {
        // A null cache result is never passed to sendResult: CacheOrApi and Both go on to the API,
        // and the fallback of ApiOrCache ends with nothing sent.
        assertEquals(listOf("cache"), run(ApiCallActionType.Cache, null, true))
        assertEquals(listOf("cache", "api"), run(ApiCallActionType.CacheOrApi, null, true))
        assertEquals(listOf("api", "cache"), run(ApiCallActionType.ApiOrCache, null, false))
        assertEquals(listOf("cache", "api"), run(ApiCallActionType.Both, null, true))
    }
}
