// Stand-in for Google Play services' location API (a device service Robolectric lacks): see README.
package com.google.android.gms.location

import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Result
import com.google.android.gms.common.api.Status

class LocationRequest private constructor() {
    var priority = PRIORITY_LOW_POWER
    var interval = 0L
    var fastestInterval = 0L

    companion object {
        const val PRIORITY_LOW_POWER = 104

        fun create() = LocationRequest()
    }
}

/** The stand-in's settings check asks only for an enabled provider, so the request keeps nothing. */
class LocationSettingsRequest private constructor() {
    class Builder {
        fun addLocationRequest(request: LocationRequest) = this

        fun setAlwaysShow(show: Boolean) = this

        fun build() = LocationSettingsRequest()
    }
}

class LocationSettingsResult(private val status: Status) : Result {
    override fun getStatus() = status
}

object LocationSettingsStatusCodes {
    const val SUCCESS = CommonStatusCodes.SUCCESS
    const val RESOLUTION_REQUIRED = CommonStatusCodes.RESOLUTION_REQUIRED
    const val SETTINGS_CHANGE_UNAVAILABLE = 8502
}
