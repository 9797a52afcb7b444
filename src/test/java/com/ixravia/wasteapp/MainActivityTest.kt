/*
 * Drives MainActivity's WebView clients directly to check what it loads at start, which links stay
 * in the WebView and which start other apps, sharing, the load-error panel and its mail report,
 * the device-type script and back navigation. A fresh activity is built for each test through the
 * field initialisers, and any intent it starts at launch is drained so that later reads of the
 * started-activity queue see only intents caused by the test. Links are checked through follow,
 * which returns the client's override result and the data of any view intent started.
 */
package com.ixravia.wasteapp

import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboWebSettings
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * JUnit creates a new test instance per test, so each test gets its own started activity.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val webView = activity.findViewById<WebView>(R.id.webView)
    private val client = shadowOf(webView).webViewClient

    init {
        // Draining it keeps follow from reporting it as the result of the first link.
        shadowOf(activity).nextStartedActivity // the location permission request
    }

    /**
     * A main-frame GET request with a gesture, enough for the client's override logic.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /** The link's result, and the data of the ACTION_VIEW it started, if any. */
    private fun follow(url: String): Pair<Boolean, String?> {
        // false means the WebView loads the link itself; true means the activity handled it
        // elsewhere.
        val result = client.shouldOverrideUrlLoading(webView, request(url))
        val started = shadowOf(activity).nextStartedActivity
        // Anything a link starts must be a view intent, so other actions fail the test here.
        assertTrue(started == null || started.action == Intent.ACTION_VIEW)
        return result to started?.dataString
    }

    @Test
    fun startLoadsThePortalWithItsSettings() {
        assertEquals("https://www.recycling-portal.example", shadowOf(webView).lastLoadedUrl)
        val settings = webView.settings as RoboWebSettings
        // JavaScript, DOM storage, database and geolocation must all be on for the portal page.
        assertTrue(settings.javaScriptEnabled && settings.domStorageEnabled)
        assertTrue(settings.databaseEnabled && settings.geolocationEnabled)
        // The error panel starts hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.linearLayout_error).visibility)
    }

    @Test
    fun portalAndMailjetLinksStayInTheWebView() {
        assertEquals(false to null, follow("https://www.recycling-portal.example/bins?day=1"))
        // Scheme and host are matched without regard to case.
        assertEquals(false to null, follow("HTTPS://WWW.Recycling-Portal.example/"))
        // The mailing service's links also stay in the WebView.
        assertEquals(false to null, follow("https://app.mailjet.com/unsub"))
        // Another scheme on the portal's host leaves.
        assertEquals(true to "http://www.recycling-portal.example/", follow("http://www.recycling-portal.example/"))
    }

    @Test
    fun otherLinksOpenInAnotherApp() {
        assertEquals(true to "mailto:info@recycling-portal.example", follow("mailto:info@recycling-portal.example"))
        // An "unsafe:" prefix is stripped before the link is handed to another app.
        assertEquals(true to "tel:+351210000000", follow("unsafe:tel:+351210000000"))
        assertEquals(true to "https://news.example/a", follow("https://news.example/a"))
        // Without the social app installed, its custom-scheme link is replaced by the web address
        // in its href parameter.
        assertEquals(true to "https://www.facebook.com/portal", follow("fb://facewebmodal/f?href=https://www.facebook.com/portal"))

        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.facebook.katana" })
        val facebookApp = "fb://facewebmodal/f?href=https://www.facebook.com/portal"
        // Once the app's package is installed, the custom-scheme link is passed on unchanged.
        assertEquals(true to facebookApp, follow(facebookApp))
    }

    @Test
    fun aLinkNoAppTakesShowsAToast() {
        shadowOf(activity.application).checkActivities(true)
        // The link still counts as handled when no app can open it; a toast is shown instead.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://news.example/a")))
        assertEquals(activity.getString(R.string.error_no_client_installed), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun shareLinksOpenAShareChooser() {
        // Everything after the marker and its following "://" is what gets shared.
        val link = "https://www.facebook.com/shareWasteApp://https://www.recycling-portal.example/item/7"
        assertTrue(client.shouldOverrideUrlLoading(webView, request(link)))
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(activity.getString(R.string.title_share), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://www.recycling-portal.example/item/7", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun aLoadErrorShowsThePanelThatReportsIt() {
        // A load error makes the panel visible; the code, description and URL given here are
        // reused in the report mail.
        client.onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", "https://www.recycling-portal.example/x")
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.linearLayout_error).visibility)

        // The button on the panel opens a chooser wrapping a send intent to the error address.
        activity.findViewById<View>(R.id.floatingActionButton).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val email = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, email.action)
        assertArrayEquals(arrayOf("errors@recycling-portal.example"), email.getStringArrayExtra(Intent.EXTRA_EMAIL))
        // The body joins the error's code, description and failing URL in that order.
        assertEquals(
            "Error code:-2, Error description:net::ERR_NAME_NOT_RESOLVED, FailingUrl:https://www.recycling-portal.example/x",
            email.getStringExtra(Intent.EXTRA_TEXT)
        )
    }

    @Test
    fun aFinishedPageIsToldTheDeviceType() {
        assertNull(shadowOf(webView).lastEvaluatedJavascript)
        // Progress below 100 evaluates no script.
        shadowOf(webView).webChromeClient.onProgressChanged(webView, 60)
        assertNull(shadowOf(webView).lastEvaluatedJavascript)
        shadowOf(webView).webChromeClient.onProgressChanged(webView, 100)
        assertEquals("window.wasteapp.device.setdevicetype(3);", shadowOf(webView).lastEvaluatedJavascript)
    }

    @Test
    fun backWalksTheWebViewHistoryFirst() {
        // When the WebView can go back, back pressed walks its history and leaves the activity
        // open.
        shadowOf(webView).setCanGoBack(true)
        activity.onBackPressed()
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertFalse(activity.isFinishing)

        shadowOf(webView).setCanGoBack(false)
        activity.onBackPressed()
        // With no history the count stays at 1 and back finishes the activity.
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertTrue(activity.isFinishing)
    }
}
