/*
 * Logs each OkHttp request and its response at debug level, with the round-trip time and, for
 * unsuccessful responses, the body. The helper passed in is stored in a companion field, so all
 * instances share the one set by the latest construction.
 */
package com.ixravia.appbase.helper

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class LoggingInterceptor(logHelper: LogHelper) : Interceptor {

    /**
     * Intercepts the OkHttp calls allowing log the requests to the server.
     *
     * @param logHelper is the utility for log through
     */
    init {
        // Overwrites the shared field, replacing the helper set by any earlier instance.
        Companion.logHelper = logHelper
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val request: Request = chain.request()

        // Taken before proceeding, so the timing covers the whole downstream call.
        val t1: Long = System.nanoTime()
        logHelper!!.debug(
            "OkHttp", String.format(
                "Sending %s request %s on %s%n%s",
                request.method(),
                request.url(),
                chain.connection(),
                request.headers()
            )
        )

        val response: Response = chain.proceed(request)

        // Elapsed milliseconds are (t2 - t1) / 1e6, so 2,500,000 ns prints as 2.5ms.
        val t2: Long = System.nanoTime()
        logHelper!!.debug(
            "OkHttp", String.format(
                "Received response for %s in %.1fms%n%d %s%s",
                response.request().url(),
                (t2 - t1) / 1e6,
                response.code(),
                response.headers(),
                if (!response.isSuccessful) {
                    // Peek so the body stays readable for the caller
                    if (response.body() != null) {
                        // With Long.MAX_VALUE the peek has no size cap, so the whole error body
                        // goes into the log.
                        response.peekBody(Long.MAX_VALUE).string()
                    } else ""
                } else ""
            )
        )

        // The response is returned as received.
        return response
    }

    companion object {
        protected var logHelper: LogHelper? = null
    }
}
