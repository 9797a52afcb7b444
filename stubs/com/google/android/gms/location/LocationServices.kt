// Stand-in for Google Play services' location API (a device service Robolectric lacks): see README.
// It answers from Android's own LocationManager; Task is the real one, from play-services-tasks.
package com.google.android.gms.location

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.PendingResult
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object LocationServices {
    /** Marks the location API for GoogleApiClient.Builder.addApi. */
    val API = Any()

    val SettingsApi = SettingsApi()

    fun getFusedLocationProviderClient(activity: Activity) = FusedLocationProviderClient(activity)
}

private val Context.locationManager
    get() = getSystemService(Context.LOCATION_SERVICE) as LocationManager

class SettingsApi {
    /**
     * Satisfied while a location provider is enabled; otherwise the resolution opens the system's
     * location settings.
     */
    fun checkLocationSettings(client: GoogleApiClient?, request: LocationSettingsRequest): PendingResult<LocationSettingsResult> {
        val context = client!!.context
        val status = if (context.locationManager.getProviders(true).any { it != LocationManager.PASSIVE_PROVIDER }) {
            Status(LocationSettingsStatusCodes.SUCCESS)
        } else {
            val settings = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, null,
                PendingIntent.getActivity(context, 0, settings, PendingIntent.FLAG_IMMUTABLE))
        }
        return PendingResult(LocationSettingsResult(status))
    }
}

class FusedLocationProviderClient(private val context: Context) {
    /** The newest last known location of the enabled providers, or null when none has one. */
    val lastLocation: Task<Location?>
        get() {
            val manager = context.locationManager
            val newest = manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
            return Tasks.forResult(newest)
        }
}
