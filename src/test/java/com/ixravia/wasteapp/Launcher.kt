package com.ixravia.wasteapp

import android.view.View
import android.webkit.WebView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app in its host, Robolectric, and prints what the screen holds:
 * `mvn -q test -Dtest=Launcher` (the name keeps it out of the test suite).
 */
@RunWith(RobolectricTestRunner::class)
class Launcher {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val webView = activity.findViewById<WebView>(R.id.webView)
        val errorPanel = activity.findViewById<View>(R.id.linearLayout_error)
        println("${activity.title}: the WebView loaded ${shadowOf(webView).lastLoadedUrl}")
        println("Error panel shown: ${errorPanel.visibility == View.VISIBLE}")
    }
}
