// Stand-in for Google Play services' API client (a device service Robolectric lacks): see README.
// Status, Result and ResultCallback are the real ones, from play-services-basement.
package com.google.android.gms.common.api

import android.content.Context

class GoogleApiClient private constructor(val context: Context) {

    /** Nothing to connect to: the stand-in's APIs answer from this device's own services. */
    fun connect() {}

    fun disconnect() {}

    class Builder(private val context: Context) {
        /** The stand-in serves one API, LocationServices.API, so there is nothing to record. */
        fun addApi(api: Any) = this

        fun build() = GoogleApiClient(context)
    }
}

/** A result that is already known; the callback is given it at once. */
class PendingResult<R : Result>(private val result: R) {
    fun setResultCallback(callback: ResultCallback<in R>) = callback.onResult(result)
}
