/*
 * Sends blocking GET, POST, PUT and DELETE requests through one shared OkHttpClient and wraps each
 * reply in HttpResponse, which holds the status code, the ETag and a body stream. Each public call
 * builds a Request.Builder through buildBaseRequest, which applies the caller's headers and, if
 * isGzipEnabled is set, an Accept-Encoding header. The call then runs synchronously on the calling
 * thread. A conditional GET adds If-None-Match, and the caller checks isNotModified to detect a
 * 304. JSON bodies use JSON_MEDIA_TYPE, and multipart form bodies are assembled from
 * MultipartFormDataPart items.
 */
package com.ixravia.appbase.helper

import com.ixravia.appbase.entity.NameValuePair

import java.io.IOException
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.net.UnknownHostException
import java.net.UnknownServiceException
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.zip.Inflater

import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.GzipSource
import okio.InflaterSource
import okio.Okio

/**
 * Construction is private, so the companion's instance holds the helper that callers share.
 */
class HttpHelper private constructor() {
	/**
	 * Read each time a request is built, so changing it affects only requests built afterwards;
	 * while false, no Accept-Encoding is added here and OkHttp handles compression on its own.
	 */
	var isGzipEnabled: Boolean = false
	/**
	 * Built once in init with 30 s read and write timeouts and a 60 s connect timeout; every call
	 * uses whatever client is set at that moment.
	 */
	var httpClient: OkHttpClient

	/**
	 * Status and ETag are read when the object is built, while the body is left unread as a
	 * stream; the Response itself is not kept, so the caller reads the body only through stream.
	 */
	class HttpResponse @Throws(IOException::class) constructor(resp: Response) {
		var code: Int
		var etag: String?
		var stream: InputStream? = null

		/**
		 * True only for status 304, the reply a GET with a matching etag gets when the resource is
		 * unchanged.
		 */
		val isNotModified: Boolean
			get() = code == HTTP_CODE_NOT_MODIFIED

		init {
			code = resp.code()
			etag = resp.header(ETAG)
			if (resp.body() != null) {
				// The stream is taken only when a body exists, so stream stays null otherwise. A body
				// that OkHttp left encoded is decoded as it is read.
				val source = resp.body()!!.source()
				// The header is lowercased with Locale.ROOT, so "Content-Encoding: GZIP" still
				// selects GzipSource; a missing header or any other value gives the raw stream.
				stream = when (resp.header(CONTENT_ENCODING)?.toLowerCase(Locale.ROOT)) {
					"gzip" -> Okio.buffer(GzipSource(source)).inputStream()
					"deflate" -> Okio.buffer(InflaterSource(source, Inflater())).inputStream()
					else -> source.inputStream()
				}
			}
		}
	}

	init {
		this.httpClient = OkHttpClient.Builder()
				.readTimeout(READ_TIMEOUT.toLong(), TimeUnit.SECONDS)
				.writeTimeout(WRITE_TIMEOUT.toLong(), TimeUnit.SECONDS)
				.connectTimeout(CONNECTION_TIMEOUT.toLong(), TimeUnit.SECONDS)
				.build()
	}

	fun buildUrl(url: String, vararg queryStringParams: NameValuePair): String {
		val qry = HttpUrl.parse(url)
		val builder = qry!!.newBuilder()
		if (queryStringParams.isNotEmpty()) {
			queryStringParams.forEach { builder.addQueryParameter(it.name, it.value) }
		}
		return builder.build().toString()
	}

	/**
	 * header() replaces earlier values, so if headerParams names the same header twice, the later
	 * pair wins.
	 */
	private fun buildBaseRequest(url: String, vararg headerParams: NameValuePair): Request.Builder {
		val requestBuilder = Request.Builder()
				.url(url)
		if (headerParams.isNotEmpty()) {
			headerParams.forEach {
				requestBuilder.header(it.name, it.value)
			}
		}
		// Added after the caller's headers, and header() replaces the value, so when enabled this
		// wins over any Accept-Encoding in headerParams. OkHttp does not decode the body when
		// Accept-Encoding is set by hand, so HttpResponse decodes a gzip or deflate body itself.
		if (this.isGzipEnabled) {
			requestBuilder.header(ACCEPT_ENCODING, GZIP_DEFLATE)
		}
		return requestBuilder
	}

	/**
	 * The JSON overloads of buildPost and buildPut only wrap the string with buildJsonRequestBody
	 * and delegate to the RequestBody form.
	 */
	private fun buildPost(url: String, jsonContent: String, vararg headerParams: NameValuePair): Request.Builder {
		return buildPost(url, this.buildJsonRequestBody(jsonContent), *headerParams)
	}
	
	private fun buildPost(url: String, body: RequestBody, vararg headerParams: NameValuePair): Request.Builder {
		val requestBuilder = buildBaseRequest(url, *headerParams)
		requestBuilder.post(body)
		return requestBuilder
	}

	/**
	 * No method is set because Request.Builder defaults to GET.
	 */
	@Throws(UnsupportedEncodingException::class)
	private fun buildGet(url: String, vararg headerParams: NameValuePair): Request.Builder {
		return buildBaseRequest(url, *headerParams)
	}
	
	private fun buildPut(url: String, jsonContent: String, vararg headerParams: NameValuePair): Request.Builder {
		return buildPut(url, this.buildJsonRequestBody(jsonContent), *headerParams)
	}
	
	private fun buildPut(url: String, body: RequestBody, vararg headerParams: NameValuePair): Request.Builder {
		val requestBuilder = buildBaseRequest(url, *headerParams)
		requestBuilder.put(body)
		return requestBuilder
	}

	@Throws(UnsupportedEncodingException::class)
	private fun buildDelete(url: String, vararg headerParams: NameValuePair): Request.Builder {
		val builder = buildBaseRequest(url, *headerParams)
		// delete() with no argument sends a DELETE without a body.
		builder.delete()
		return builder
	}
	
	@Throws(IOException::class, UnknownServiceException::class, UnknownHostException::class)
	fun post(url: String, body: RequestBody, vararg headerParams: NameValuePair): HttpResponse {
		return post(buildPost(url, body, *headerParams))
	}

	@Throws(IOException::class, UnknownServiceException::class, UnknownHostException::class)
	fun post(url: String, jsonContent: String, vararg headerParams: NameValuePair): HttpResponse {
		return post(buildPost(url, jsonContent, *headerParams))
	}

	/**
	 * execute() blocks the calling thread until the response headers arrive, and network failures
	 * surface as IOException.
	 */
	@Throws(IOException::class, UnknownServiceException::class, UnknownHostException::class)
	private fun post(requestBuilder: Request.Builder): HttpResponse {
		val responseCall = this.httpClient.newCall(requestBuilder.build())
		return HttpResponse(responseCall.execute())
	}
	
	@Throws(IOException::class, UnknownServiceException::class, UnknownHostException::class)
	fun put(url: String, body: RequestBody, vararg headerParams: NameValuePair): HttpResponse {
		return put(buildPut(url, body, *headerParams))
	}
	
	@Throws(IOException::class, UnknownServiceException::class, UnknownHostException::class)
	fun put(url: String, jsonContent: String, vararg headerParams: NameValuePair): HttpResponse {
		return put(buildPut(url, jsonContent, *headerParams))
	}
	
	@Throws(IOException::class, UnknownServiceException::class, UnknownHostException::class)
	private fun put(requestBuilder: Request.Builder): HttpResponse {
		val responseCall = this.httpClient.newCall(requestBuilder.build())
		return HttpResponse(responseCall.execute())
	}

	@Throws(IOException::class, UnknownServiceException::class, UnknownHostException::class)
	operator fun get(url: String, vararg headerParams: NameValuePair): HttpResponse {
		val requestBuilder = buildGet(url, *headerParams)
		val responseCall = this.httpClient.newCall(requestBuilder.build())
		return HttpResponse(responseCall.execute())
	}

	@Throws(IOException::class, UnknownServiceException::class, UnknownHostException::class)
	operator fun get(url: String, etag: String?, vararg headerParams: NameValuePair): HttpResponse {
		val requestBuilder = buildGet(url, *headerParams)
		// Set after buildGet, so it replaces any If-None-Match passed in headerParams; a null or
		// empty etag sends a plain GET.
		if (!etag.isNullOrEmpty()) {
			requestBuilder.header(IF_NONE_MATCH, etag)
		}
		val responseCall = this.httpClient.newCall(requestBuilder.build())
		return HttpResponse(responseCall.execute())
	}

	@Throws(IOException::class, UnknownServiceException::class)
	fun delete(url: String, vararg headerParams: NameValuePair): HttpResponse {
		val requestBuilder = buildDelete(url, *headerParams)
		val responseCall = this.httpClient.newCall(requestBuilder.build())
		return HttpResponse(responseCall.execute())
	}

	/**
	 * One part of a multipart form: either a text field, or a file body with value used as its
	 * file name.
	 */
	class MultipartFormDataPart {
		var name: String
		var value: String
		internal var body: RequestBody? = null

		constructor(name: String, value: String) {
			this.name = name
			this.value = value
		}

		constructor(name: String, filename: String, body: RequestBody) {
			this.name = name
			this.value = filename
			this.body = body
		}

		/**
		 * Without a body the part is a plain name=value field; with one, value becomes the
		 * filename of the attached body.
		 */
		fun populatePart(builder: MultipartBody.Builder) {
			if (this.body == null) {
				builder.addFormDataPart(this.name, this.value)
			} else {
				builder.addFormDataPart(this.name, this.value, this.body!!)
			}
		}
	}

	fun buildJsonRequestBody(jsonContent: String): RequestBody {
		return RequestBody.create(JSON_MEDIA_TYPE, jsonContent)
	}

	/**
	 * Parts are added in the order given, under the multipart/form-data type.
	 */
	fun buildMultipartFormRequestBody(jsonContent: String, vararg parts: MultipartFormDataPart): RequestBody {
		val reqBuilder = MultipartBody.Builder()
			reqBuilder.setType(MultipartBody.FORM)
				if (parts.isNotEmpty()) {
					parts.forEach {
						it.populatePart(reqBuilder)
					}
				}
			return reqBuilder.build()
	}

	companion object {
		const val TAG = "HttpHelper"

		private const val IF_NONE_MATCH = "If-None-Match"
		private const val READ_TIMEOUT = 30
		private const val WRITE_TIMEOUT = 30
		private const val USER_AGENT = "User-Agent"
		private const val CONNECTION_TIMEOUT = 60
		private const val AUTHORIZATION = "Authorization"

		const val HTTP_CODE_OK = 200
		const val HTTP_CODE_CREATED = 201
		const val HTTP_CODE_ACCEPTED = 202
		const val HTTP_CODE_NOT_AUTHORITATIVE = 203
		const val HTTP_CODE_NO_CONTENT = 204
		const val HTTP_CODE_RESET = 205
		const val HTTP_CODE_PARTIAL = 206
		const val HTTP_CODE_MULT_CHOICE = 300
		const val HTTP_CODE_MOVED_PERM = 301
		const val HTTP_CODE_MOVED_TEMP = 302
		const val HTTP_CODE_SEE_OTHER = 303
		const val HTTP_CODE_NOT_MODIFIED = 304
		const val HTTP_CODE_USE_PROXY = 305
		const val HTTP_CODE_BAD_REQUEST = 400
		const val HTTP_CODE_UNAUTHORIZED = 401
		const val HTTP_CODE_PAYMENT_REQUIRED = 402
		const val HTTP_CODE_FORBIDDEN = 403
		const val HTTP_CODE_NOT_FOUND = 404
		const val HTTP_CODE_BAD_METHOD = 405
		const val HTTP_CODE_NOT_ACCEPTABLE = 406
		const val HTTP_CODE_PROXY_AUTH = 407
		const val HTTP_CODE_CLIENT_TIMEOUT = 408
		const val HTTP_CODE_CONFLICT = 409
		const val HTTP_CODE_GONE = 410
		const val HTTP_CODE_LENGTH_REQUIRED = 411
		const val HTTP_CODE_PRECON_FAILED = 412
		const val HTTP_CODE_ENTITY_TOO_LARGE = 413
		const val HTTP_CODE_REQ_TOO_LONG = 414
		const val HTTP_CODE_UNSUPPORTED_TYPE = 415
		const val HTTP_CODE_INTERNAL_ERROR = 500
		const val HTTP_CODE_NOT_IMPLEMENTED = 501
		const val HTTP_CODE_BAD_GATEWAY = 502
		const val HTTP_CODE_UNAVAILABLE = 503
		const val HTTP_CODE_GATEWAY_TIMEOUT = 504
		const val HTTP_CODE_VERSION = 505

		const val UTF8 = "UTF-8"
		private const val ACCEPT_ENCODING = "Accept-Encoding"
		private const val GZIP_DEFLATE = "gzip, deflate"
		private const val ETAG = "ETag"
		private const val CONTENT_ENCODING = "Content-Encoding"
		val JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8")
		private var addedLoggingInterceptor: Boolean = false
		
		var logHelper = LogHelper.instance

		/**
		 * Created when the companion object is initialised; every caller reaching it through the
		 * companion shares its client and its isGzipEnabled setting.
		 */
		var instance = HttpHelper()
	}
}
