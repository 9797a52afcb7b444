/*
 * Checks how MainActivity pushes the device's last known location into its WebView as a JavaScript
 * call, under three starts: location on with permission, location off needing the settings dialog,
 * and no permission yet. Each test shapes the shadow location manager and the granted permissions
 * before the activity starts, then drives result callbacks and reads the last evaluated script
 * after letting the main looper run. The page's own geolocation prompt is answered from the
 * permission state, which prompt reads by invoking the chrome client directly.
 */
package com.ixravia.wasteapp

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import android.webkit.GeolocationPermissions
import android.webkit.WebView
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityLocationTest {
    private val app = RuntimeEnvironment.getApplication()
    private val locationManager = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
    private val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    /**
     * The exact script expected, built from the coordinates that locationOn sets as the GPS last
     * known location.
     */
    private val pushed = "window.wasteapp.geo.setuserlocation(38.72, -9.14);"

    private fun locationOn(on: Boolean) {
        // Location, both providers and the last known fix are set together so the activity sees
        // one consistent state.
        locationManager.setLocationEnabled(on)
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, on)
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, on)
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 38.72
            longitude = -9.14
            time = 1000
        })
    }

    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun lastScript(activity: Activity): String? {
        // Work the activity posts to the main looper only runs once it is idled, so the script is
        // read afterwards.
        shadowOf(activity.mainLooper).idle()
        return shadowOf(activity.findViewById<WebView>(R.id.webView)).lastEvaluatedJavascript
    }

    /** What the page's own geolocation prompt is answered: allowed, retained. */
    private fun prompt(activity: Activity): Pair<Boolean, Boolean> {
        var answer: Pair<Boolean, Boolean>? = null
        val webView = activity.findViewById<WebView>(R.id.webView)
        // The callback captures the answer; the force-unwrap below fails if the client does not
        // answer before returning.
        shadowOf(webView).webChromeClient.onGeolocationPermissionsShowPrompt(
            "https://www.recycling-portal.example", GeolocationPermissions.Callback { _, allow, retain -> answer = allow to retain })
        return answer!!
    }

    @Test
    fun theLastKnownLocationIsPushedAtStartAndAfterEachPage() {
        shadowOf(app).grantPermissions(*permissions)
        locationOn(true)
        val activity = start()
        assertEquals(pushed, lastScript(activity))

        val webView = activity.findViewById<WebView>(R.id.webView)
        // Full progress makes the activity tell the page the device type first.
        shadowOf(webView).webChromeClient.onProgressChanged(webView, 100)
        // Read before idling, the last script is still the device type; the location push is
        // posted and comes after.
        assertEquals("window.wasteapp.device.setdevicetype(3);", shadowOf(webView).lastEvaluatedJavascript)
        assertEquals(pushed, lastScript(activity))
    }

    @Test
    fun locationOffAsksForTheSettingsAndOnlyAnAcceptedDialogPushes() {
        shadowOf(app).grantPermissions(*permissions)
        locationOn(false)
        val activity = start()
        // With location off the activity starts a resolution through an intent sender under
        // request code 1986.
        val resolution = shadowOf(activity).lastIntentSenderRequest
        assertEquals(1986, resolution.requestCode)
        // Sending the resolution opens the system location settings screen.
        resolution.send()
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).nextStartedActivity.action)

        locationOn(true)
        // A cancelled result pushes nothing, even though location is now on.
        shadowOf(activity).callOnActivityResult(1986, Activity.RESULT_CANCELED, null)
        assertNull(lastScript(activity))
        shadowOf(activity).callOnActivityResult(1986, Activity.RESULT_OK, null)
        assertEquals(pushed, lastScript(activity))
    }

    @Test
    fun thePermissionAnswerDecidesThePagePrompt() {
        locationOn(true)
        val activity = start()
        // Without granted permissions the activity asks for them under request code 1987.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(1987, request.requestCode)

        val denied = IntArray(2) { PackageManager.PERMISSION_DENIED }
        // Denied results push nothing and make the activity refuse the page's prompt without
        // retaining it.
        activity.onRequestPermissionsResult(1987, request.requestedPermissions, denied)
        assertNull(lastScript(activity))
        assertEquals(false to false, prompt(activity))

        // The runtime grant is set before the result arrives, because the activity reads the
        // permission state again.
        shadowOf(app).grantPermissions(*permissions)
        val granted = IntArray(2) { PackageManager.PERMISSION_GRANTED }
        activity.onRequestPermissionsResult(1987, request.requestedPermissions, granted)
        assertEquals(pushed, lastScript(activity))
        assertEquals(true to true, prompt(activity))
    }
}
