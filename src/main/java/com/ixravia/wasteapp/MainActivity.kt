/*
 * Hosts a web portal in a WebView and connects it to native Android features. onCreate connects a
 * Google Play services API client, asks for location permissions and loads defaultUrl. A grant
 * starts a location settings check. When that check succeeds, either directly or through the
 * settings dialog and onActivityResult, the last known location is pushed into the page through
 * JavaScript. Every finished page load pushes location and device type again. Link taps either
 * stay in the WebView (default and mailjet hosts) or leave through share, mail, phone and browser
 * intents, and load errors show a panel with an email report button.
 */
package com.ixravia.wasteapp

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.webkit.WebViewClientCompat
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.ixravia.appbase.helper.IntentHelper
import com.ixravia.permissionhelper.action.OnDenyAction
import com.ixravia.permissionhelper.action.OnGrantAction
import com.ixravia.permissionhelper.action.OnRationaleDismissedAction
import com.ixravia.permissionhelper.helper.PermissionHelper
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity() {
    // Holds the request built in requestPermissions and stays null until then, so
    // onRequestPermissionsResult forwards nothing before that.
    private var permissionBuilder: PermissionHelper.PermissionBuilder? = null
    // Assigned only in setupLocationClient, after the permission check passes.
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    // Built and connected in setup, passed to the settings check in requestLocationSettings and
    // disconnected in onDestroy.
    private var googleApiClient: GoogleApiClient? = null

    // Start page of the WebView and the reference for isDefaultHost: links whose scheme and host
    // match it load inside the app.
    var defaultUrl = "https://www.recycling-portal.example"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        setup()
    }

    override fun onDestroy() {
        // The API client connected in setup is let go with the activity that holds it.
        googleApiClient?.disconnect()
        super.onDestroy()
    }

    // The settings dialog started in onLocationSettingsResult returns here. Only an accepted
    // dialog (RESULT_OK) goes on to fetch the location; a cancel leaves the page without
    // coordinates.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_ENABLE_LOCATION_SETTINGS -> when (resultCode) {
                Activity.RESULT_OK -> setupLocationClient()
            }
        }
    }

    // Answers go to the helper so it can run the grant or deny action registered in
    // requestPermissions.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        permissionBuilder?.onRequestPermissionsResult(requestCode, permissions, grantResults)

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    // Back steps through the WebView's page history and closes the activity only when there is no
    // earlier page.
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    // The API client is built first because the grant action leads to requestLocationSettings,
    // which passes googleApiClient to the settings check.
    private fun setup() {
        setupGoogleApiClient()
        requestPermissions()
        setupWebView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        // JavaScript must be on because the activity calls into the page with evaluateJavascript.
        // Geolocation lets the page ask through onGeolocationPermissionsShowPrompt.
        webView.settings.javaScriptEnabled = true
        webView.settings.setAppCacheEnabled(true)
        webView.settings.setDatabaseEnabled(true)
        webView.settings.domStorageEnabled = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.builtInZoomControls = false
        webView.settings.pluginState = WebSettings.PluginState.ON
        webView.settings.setGeolocationEnabled(true)
        webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY

        // Both clients are attached before loadUrl, so the first load already reports progress and
        // errors to them.
        webView.webChromeClient = webChromeClient
        webView.webViewClient = webViewClient
        webView.loadUrl(defaultUrl)
    }

    @SuppressLint("MissingPermission")
    private fun setupLocationClient() {
        // This runs on every finished page load, whatever the permission state, so both
        // permissions are checked again here. Without them nothing happens.
        if (PermissionHelper.checkPermissions(this, *permissionList)) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

            // lastLocation returns a cached fix without starting updates. When it is null the page
            // gets no coordinates, and the next finished load tries again.
            fusedLocationClient.lastLocation
                .addOnSuccessListener { location: Location? ->
                    if (location != null) {
                        // Coordinates are written into the call as decimal numbers: latitude 52.5
                        // and longitude 13.4 give setuserlocation(52.5, 13.4). The result callback
                        // ignores the return value.
                        webView.evaluateJavascript(
                            "window.wasteapp.geo.setuserlocation(${location.latitude}, ${location.longitude});",
                            {}
                        )
                    }
                }
        }
    }

    private fun setupGoogleApiClient() {
        googleApiClient =
            GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .build()

        googleApiClient?.connect()
    }

    private fun requestLocationSettings() {
        // Low-power priority with an interval of 60000 ms and a fastest interval of 30000 ms. The
        // request only asks whether device settings allow it; no updates are requested.
        val locationRequest = LocationRequest.create()
            .apply {
                priority = LocationRequest.PRIORITY_LOW_POWER
                interval = LOCATION_REQUEST_INTERVAL
                fastestInterval = LOCATION_REQUEST_INTERVAL / 2
            }

        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
        builder.setAlwaysShow(true)

        // The answer arrives later in onLocationSettingsResult.
        val result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build())

        result.setResultCallback(onLocationSettingsResult)
    }

    fun openFacebook(linkUrl: String) {
        var newUrl: String

        // Without that package installed, everything up to and including the marker is cut, so the
        // browser gets the embedded address. substringAfter returns the whole string when the
        // marker is missing, so a plain web link passes unchanged.
        if (!isPackageInstalled(this, "com.facebook.katana")) {
            newUrl = linkUrl.substringAfter("fb://facewebmodal/f?href=")
        } else {
            newUrl = linkUrl
        }

        openExternalUrl(newUrl)
    }

    fun openMailTo(linkUrl: String) {
        openExternalUrl(linkUrl)
    }

    fun openPhone(linkUrl: String) {
        openExternalUrl(linkUrl)
    }

    // Every branch of shouldOverrideUrlLoading that leaves the app ends here or in shareUrl; the
    // string resource is the message used when no app can handle the link.
    fun openExternalUrl(linkUrl: String) {
        IntentHelper.openUrl(this, linkUrl, R.string.error_no_client_installed);
    }

    fun shareUrl(linkUrl: String) {
        // Only the part after the custom prefix is shared. A URL without the prefix is shared
        // whole.
        var url = linkUrl.substringAfter("shareWasteApp://")

        IntentHelper.shareUrl(
            this,
            R.string.title_share,
            url,
            R.string.error_no_browser_installed
        );
    }

    private fun setupDeviceType() {
        // Runs after every finished page load, so each newly loaded page receives
        // ANDROID_DEVICE_TYPE.
        webView.evaluateJavascript("window.wasteapp.device.setdevicetype($ANDROID_DEVICE_TYPE);", {})
    }

    private fun requestPermissions() {
        // Fine and coarse location are requested together under PERMISSION_REQUEST_CODE. The
        // result comes back through onRequestPermissionsResult to the actions below.
        this.permissionBuilder =
            PermissionHelper.with(this)
                .build(*permissionList)
                .onPermissionsDenied(onDenyAction)
                .onPermissionsGranted(onGrantAction)
                .onRationaleDismissed(onRationaleDismissedAction)
                .request(PERMISSION_REQUEST_CODE)
    }

    private val webViewClient = object : WebViewClientCompat() {
        // Each new load hides the error panel; onReceivedError shows it again if this load fails.
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            linearLayout_error.visibility = View.GONE
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            var url = request.url.toString()

            // removePrefix leaves the URL unchanged when it does not start with the prefix.
            url = url.removePrefix("unsafe:")

            // Checks run in order and use contains on the whole URL, so the first matching
            // substring decides. For example, a default-host link with facebook.com in its query
            // goes to openFacebook, not the WebView.
            if (url.contains("shareWasteApp")) {
                shareUrl(url)
            } else if (url.contains("facebook.com")) {
                openFacebook(url)
            }
            else if (url.contains("mailto:")) {
                openMailTo(url);
            }
            else if (url.contains("tel:")) {
                openPhone(url);
            }
            else if (isMailjetHost(Uri.parse(url))) {
                // Only the two host checks defer to the base class so the WebView can load the
                // page itself.
                return super.shouldOverrideUrlLoading(view, request);
            }
            else if (isDefaultHost(Uri.parse(url))) {
                return super.shouldOverrideUrlLoading(view, request);
            }
            else
                openExternalUrl(url);

            // Returning true stops the WebView from loading a URL that an intent has already
            // handled.
            return true;
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)

            // Shows the panel that onPageStarted hides. The button is rebound on each error, so
            // the report describes the latest failure.
            linearLayout_error.visibility = View.VISIBLE

            floatingActionButton.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view : View) {
                    val emailIntent = Intent(Intent.ACTION_SEND)
                    emailIntent.setType("plain/text")
                    // Recipients come from a string array resource; subject, body labels and
                    // chooser title are fixed strings.
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, resources.getStringArray(R.array.error_receivers));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Error loading page");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "Error code:" + errorCode
                            + ", Error description:" + description
                            + ", FailingUrl:" + failingUrl)
                    startActivity(Intent.createChooser(emailIntent, "Send Error"))
                }
            });
        }
    }

    private val webChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            // Runs every time progress reaches 100, so location and device type are pushed again
            // on each completed load.
            if (newProgress == 100) {
                setupLocationClient()
                setupDeviceType()
            }

            super.onProgressChanged(view, newProgress)
        }

        // Answers the page's prompt from the app's own permission state. The third argument lets
        // the WebView remember a grant for that origin and keeps a denial from being remembered.
        override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
            if (PermissionHelper.checkPermissions(this@MainActivity, *permissionList)) {
                callback?.invoke(origin, true, true)
            } else {
                callback?.invoke(origin, false, false)
            }
        }
    }

    private val onRationaleDismissedAction = object : OnRationaleDismissedAction() {
        override fun call() {
        }
    }

    // A denial is not acted on: the settings check never runs, and geolocation prompts from the
    // page are answered with false.
    private val onDenyAction = object: OnDenyAction() {
        override fun call(requestCode: Int, shouldShowRationale: Boolean) {
        }
    }

    // Handles the check from requestLocationSettings. Status codes other than the three below are
    // ignored.
    private val onLocationSettingsResult: (LocationSettingsResult) -> Unit = {
        val status = it.status

        when (status.statusCode) {
            LocationSettingsStatusCodes.SUCCESS -> {
                // All location settings are satisfied. The client can initialize location requests here.
                setupLocationClient()
            }
            LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                Log.i(TAG, "Location settings are not satisfied. Show the user a dialog to upgrade location settings ")

                try {
                    // Show the dialog by calling startResolutionForResult(), and check the result
                    // in onActivityResult().
                    status.startResolutionForResult(this, REQUEST_ENABLE_LOCATION_SETTINGS)
                } catch (e: IntentSender.SendIntentException) {
                    Log.i(TAG, "PendingIntent unable to execute request.")
                }

            }
            // No dialog can be shown here. Page loads still call setupLocationClient, which sends
            // coordinates whenever a cached fix exists.
            LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> Log.i(
                TAG, "Location settings are inadequate, and cannot be fixed here. Dialog not created.")
        }
    }

    // Both permissions are requested under one code, so requestCode is not inspected before
    // starting the settings check.
    private val onGrantAction = object : OnGrantAction() {
        override fun call(requestCode: Int) {
            requestLocationSettings()
        }
    }

    // getPackageInfo throws NameNotFoundException for a package that is not installed, and that
    // becomes false.
    fun isPackageInstalled(context: Context, targetPackage: String): Boolean {
        val pm: PackageManager = context.getPackageManager()
        try {
            pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA)
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }
        return true
    }

    // Scheme and host must both equal those of defaultUrl, ignoring case. Port, path and query are
    // not compared, and a URI with no host never matches: an http link to the same host fails when
    // defaultUrl uses https.
    private fun isDefaultHost(uri: Uri): Boolean {
        val defaultUri = Uri.parse(defaultUrl)
        val host = uri.host ?: return false
        return uri.scheme.equals(defaultUri.scheme, ignoreCase = true) &&
                host.equals(defaultUri.host, ignoreCase = true)
    }

    // Checks the second-to-last label of the host. For news.mailjet.com the labels are news,
    // mailjet, com, so size is 3 and index 1 matches. A one-label host fails the size check.
    private fun isMailjetHost(uri: Uri): Boolean {
        val labels = uri.host?.split('.') ?: return false
        return labels.size >= 2 && labels[labels.size - 2].equals("mailjet", ignoreCase = true)
    }

    // Set when the activity is constructed, like the other property initializers, so it exists
    // before onCreate uses it.
    private val permissionList = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    companion object {
        private const val TAG = "MainActivity"

        private const val ANDROID_DEVICE_TYPE = 3
        // Only the settings code is compared in onActivityResult. The permission code goes to the
        // helper.
        private const val PERMISSION_REQUEST_CODE = 1987
        private const val REQUEST_ENABLE_LOCATION_SETTINGS = 1986
        // Milliseconds: 60000 is one minute, halved to 30000 for the fastest interval.
        private const val LOCATION_REQUEST_INTERVAL: Long = 60000
    }
}
