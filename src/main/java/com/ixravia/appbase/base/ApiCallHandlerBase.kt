/*
 * Routes one request to a cache lookup, an API fetch, or both, depending on the ApiCallActionType.
 * Subclasses supply the cache read, the API call (which returns success as a Boolean) and
 * sendResult. execute passes only cached results to sendResult, so any API result must be
 * delivered from inside getFromApi.
 */
package com.ixravia.appbase.base

import com.ixravia.appbase.base.ApiCallActionBase.ApiCallActionType

abstract class ApiCallHandlerBase<TArg, TArg2, TResult> {

    fun execute(arg1: TArg, arg2: TArg2, actionType: ApiCallActionType) {
        when (actionType) {
            ApiCallActionType.Cache -> {
                val result = getFromCache(arg1, arg2)
                if (shouldSend(result)) {
                    sendResult(arg1, arg2, result)
                }
            }
            ApiCallActionType.CacheOrApi -> {
                val result = getFromCache(arg1, arg2)
                if (shouldSend(result)) {
                    sendResult(arg1, arg2, result)
                } else {
                    getFromApi(arg1, arg2)
                }
            }
            ApiCallActionType.ApiOrCache -> {
                // The cache is read only when the API call reports failure.
                val success = getFromApi(arg1, arg2)
                if (!success) {
                    val result = getFromCache(arg1, arg2)
                    if (shouldSend(result)) {
                        sendResult(arg1, arg2, result)
                    }
                }
            }
            ApiCallActionType.Api -> {
                getFromApi(arg1, arg2)
            }
            // Any cached value goes out first, then the API is always called, whatever the cache
            // held.
            ApiCallActionType.Both -> {
                val result = getFromCache(arg1, arg2)
                if (shouldSend(result)) {
                    sendResult(arg1, arg2, result)
                }
                getFromApi(arg1, arg2)
            }
        }
    }

    abstract fun getFromCache(arg1: TArg, arg2: TArg2): TResult
    abstract fun getFromApi(arg1: TArg, arg2: TArg2): Boolean
    abstract fun sendResult(arg1: TArg, arg2: TArg2, result: TResult?)

    /**
     * A null cache result counts as a miss: it sends nothing, and under CacheOrApi it triggers the
     * API call.
     */
    fun shouldSend(result: TResult?): Boolean {
        return result != null
    }
}
