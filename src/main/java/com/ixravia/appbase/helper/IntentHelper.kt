/*
 * Builds Android intents for email, opening links, sharing text, dialing and map directions, and
 * either returns them or launches them at once. Most actions come as a pair: a create variant
 * returns the intent for the caller to start, and a launching variant calls startActivity and
 * shows a short toast when it catches ActivityNotFoundException. Overloads that take resource ids
 * resolve their text through ResourceHelper.getText and then delegate to the String overloads.
 * Required texts are forced with !!, so a null lookup throws, while null optional ids simply
 * become null strings. The object keeps no state, and every call builds a new intent.
 */
package com.ixravia.appbase.helper

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast

object IntentHelper {

    /**
     * The intent carries only the action, with no data or type, and MATCH_DEFAULT_ONLY keeps only
     * activities that accept the default category; the result is true when at least one activity
     * resolves.
     */
    fun isIntentAvailable(context: Context, action: String): Boolean {
        val intent = Intent(action)
        val list = context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        return list.size > 0
    }

    fun sendEmail(
        context: Context,
        toResxId: Int,
        subjectResxId: Int?,
        contentResxId: Int?,
        chooserTitleResxId: Int?,
        noClientInstalledResxId: Int?
    ) {
        // The recipient is required, so !! throws a NullPointerException if the lookup yields
        // null; each optional id is looked up only when it is non-null.
        val to = ResourceHelper.getText(context, toResxId)!!
        val subject = if (subjectResxId == null) null else ResourceHelper.getText(context, subjectResxId)
        val content = if (contentResxId == null) null else ResourceHelper.getText(context, contentResxId)
        val chooserTitle = if (chooserTitleResxId == null) null else ResourceHelper.getText(context, chooserTitleResxId)
        val noClientInstalledMessage =
            if (noClientInstalledResxId == null) null else ResourceHelper.getText(context, noClientInstalledResxId)

        // Delegating keeps the intent building and the no-client fallback in one place for both
        // the id and the String form.
        sendEmail(context, to, subject, content, chooserTitle, noClientInstalledMessage)
    }

    fun sendEmail(context: Context, to: String, subject: String?, content: String?, chooserTitle: String?, noClientInstalled: String?) {

        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/html"
        // EXTRA_EMAIL is read as a String array, which is why the single address is wrapped with
        // arrayOf rather than passed as a plain String.
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, content)

        try {
            // The chooser lets the user pick a mail client; if the launch throws
            // ActivityNotFoundException, the toast below shows the noClientInstalled text instead.
            context.startActivity(Intent.createChooser(intent, chooserTitle))
        } catch (exception: android.content.ActivityNotFoundException) {
            Toast.makeText(context, noClientInstalled, Toast.LENGTH_SHORT).show()
        }

    }

    fun createEmail(
        context: Context,
        toResxId: Int,
        subjectResxId: Int?,
        contentResxId: Int?,
        chooserTitleResxId: Int?
    ): Intent {
        // The same lookups as in sendEmail, minus the no-client message, because the caller
        // launches the result and must handle its own failure.
        val to = ResourceHelper.getText(context, toResxId)!!
        val subject = if (subjectResxId == null) null else ResourceHelper.getText(context, subjectResxId)
        val content = if (contentResxId == null) null else ResourceHelper.getText(context, contentResxId)
        val chooserTitle = if (chooserTitleResxId == null) null else ResourceHelper.getText(context, chooserTitleResxId)

        return createEmail(context, to, subject, content, chooserTitle)
    }

    fun createEmail(context: Context, to: String, subject: String?, content: String?, chooserTitle: String?): Intent {

        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/html"
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, content)

        // Returns the chooser that wraps the ACTION_SEND intent, not the send intent itself, so
        // callers start it as it is.
        return Intent.createChooser(intent, chooserTitle)
    }

    fun openUrl(context: Context, urlResx: Int, noClientInstalledResxId: Int?) {
        val url = ResourceHelper.getText(context, urlResx)!!
        openUrl(context, url, noClientInstalledResxId)
    }

    fun openUrl(context: Context, url: String, noClientInstalledResxId: Int?) {
        // The fallback message is resolved before the launch is attempted, so its lookup runs even
        // when an activity is found.
        val noClientInstalledMessage =
            if (noClientInstalledResxId == null) null else ResourceHelper.getText(context, noClientInstalledResxId)

        val intent = Intent(Intent.ACTION_VIEW)
        // Uri.parse does not validate the text, so a malformed URL surfaces only when
        // startActivity fails to find a handler.
        intent.data = Uri.parse(url)

        try {
            context.startActivity(intent)
        } catch (exception: ActivityNotFoundException) {
            Toast.makeText(context, noClientInstalledMessage, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Shares the URL as plain EXTRA_TEXT inside a chooser; every shareUrl overload builds its
     * intent here.
     */
    fun createShareUrl(chooserTitle: String, url: String): Intent {

        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, url)

        return Intent.createChooser(intent, chooserTitle)
    }

    /**
     * The four shareUrl overloads cover the choices of title as a resource id or String and
     * message as a resource id or String; all of them end in the three-argument shareUrl below.
     */
    fun shareUrl(context: Context, chooserTitleResId: Int, url: String, noClientInstalledResId: Int) {
        val intent: Intent = IntentHelper.createShareUrl(ResourceHelper.getText(context, chooserTitleResId)!!, url)
        val message: String = ResourceHelper.getText(context, noClientInstalledResId)!!

        shareUrl(context, intent, message)
    }

    fun shareUrl(context: Context, chooserTitle: String, url: String, noClientInstalledResId: Int) {
        val intent: Intent = IntentHelper.createShareUrl(chooserTitle, url)
        val message: String = ResourceHelper.getText(context, noClientInstalledResId)!!

        shareUrl(context, intent, message)
    }

    fun shareUrl(context: Context, chooserTitleResId: Int, url: String, noClientInstalledMessage: String) {
        val intent: Intent = IntentHelper.createShareUrl(ResourceHelper.getText(context, chooserTitleResId)!!, url)

        shareUrl(context, intent, noClientInstalledMessage)
    }

    fun shareUrl(context: Context, chooserTitle: String, url: String, noClientInstalledMessage: String) {
        val intent: Intent = IntentHelper.createShareUrl(chooserTitle, url)

        shareUrl(context, intent, noClientInstalledMessage)
    }

    /**
     * Starts the intent exactly as given, adding no chooser here; callers that build it through
     * createShareUrl already get one.
     */
    fun shareUrl(context: Context, intent: Intent, noClientInstalledMessage: String) {
        try {
            context.startActivity(intent)
        } catch (exception: ActivityNotFoundException) {
            Toast.makeText(context, noClientInstalledMessage, Toast.LENGTH_SHORT).show()
        }
    }

    fun createUrl(context: Context, urlResx: Int): Intent {
        val url = ResourceHelper.getText(context, urlResx)!!
        return createUrl(context, url)
    }

    fun createUrl(context: Context, url: String): Intent {

        // Same VIEW intent as openUrl, but returned without being launched.
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)

        return intent
    }

    fun dial(context: Context, phoneNumber: String, noClientInstalled: String) {
        // The trim predicate strips leading and trailing characters at or below a space, control
        // characters included, so " 555 1234\n" becomes "tel:555 1234" and inner spaces stay.
        val url = "tel:" + phoneNumber.trim { it <= ' ' }

        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse(url)

        try {
            context.startActivity(intent)
        } catch (exception: ActivityNotFoundException) {
            Toast.makeText(context, noClientInstalled, Toast.LENGTH_SHORT).show()
        }
    }

    fun dial(context: Context, phoneNumber: String, noClientInstalledResxId: Int) {
        val url = "tel:" + phoneNumber.trim { it <= ' ' }

        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse(url)

        try {
            context.startActivity(intent)
        } catch (exception: ActivityNotFoundException) {
            // This makeText overload takes a string resource id and loads the text itself.
            Toast.makeText(context, noClientInstalledResxId, Toast.LENGTH_SHORT).show()
        }
    }

    fun createDial(context: Context, phoneNumber: String): Intent {
        val url = "tel:" + phoneNumber.trim { it <= ' ' }

        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse(url)

        return intent
    }

    fun directions(
        context: Context,
        sourceLat: Double?,
        sourceLong: Double?,
        destinationLat: Double,
        destinationLong: Double,
        noClientInstalled: String
    ) {
        var addressStringStart = "http://maps.google.com/maps?"

        if (sourceLat != null && sourceLong != null) {
            addressStringStart += String.format("saddr=%s,%s&", sourceLat, sourceLong)
        }

        val address = addressStringStart + String.format("daddr=%s,%s", destinationLat, destinationLong)
        val uri = Uri.parse(address)

        val intent = Intent(Intent.ACTION_VIEW, uri)

        try {
            context.startActivity(intent)
        } catch (exception: ActivityNotFoundException) {
            Toast.makeText(context, noClientInstalled, Toast.LENGTH_SHORT).show()
        }
    }

    fun directions(
        context: Context,
        sourceLat: Double?,
        sourceLong: Double?,
        destinationLat: Double,
        destinationLong: Double,
        noClientInstalledResxId: Int
    ) {
        // The URL is built the same way as in the String overload; only the toast argument
        // differs, here a resource id.
        var addressStringStart = "http://maps.google.com/maps?"

        if (sourceLat != null && sourceLong != null) {
            addressStringStart += String.format("saddr=%s,%s&", sourceLat, sourceLong)
        }

        val address = addressStringStart + String.format("daddr=%s,%s", destinationLat, destinationLong)
        val uri = Uri.parse(address)

        val intent = Intent(Intent.ACTION_VIEW, uri)

        try {
            context.startActivity(intent)
        } catch (exception: ActivityNotFoundException) {
            Toast.makeText(context, noClientInstalledResxId, Toast.LENGTH_SHORT).show()
        }
    }

    fun createDirections(
        context: Context,
        sourceLat: Double?,
        sourceLong: Double?,
        destinationLat: Double,
        destinationLong: Double
    ): Intent {
        // The same URL building as in directions, with the intent returned for the caller to
        // start.
        var addressStringStart = "http://maps.google.com/maps?"

        if (sourceLat != null && sourceLong != null) {
            addressStringStart += String.format("saddr=%s,%s&", sourceLat, sourceLong)
        }

        val address = addressStringStart + String.format("daddr=%s,%s", destinationLat, destinationLong)
        val uri = Uri.parse(address)

        val intent = Intent(Intent.ACTION_VIEW, uri)

        return intent
    }

    fun createShareDirections(context: Context, destinationLat: Double, destinationLong: Double): Intent {
        val addressStringStart = "https://www.google.com/maps/search/?api=1&query="

        val url = addressStringStart + destinationLat + "," + destinationLong

        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, url)

        return intent
    }

    fun shareDirections(context: Context, destinationLat: Double, destinationLong: Double, intentChooserTitle: String) {
        val addressStringStart = "https://www.google.com/maps/search/?api=1&query="

        val url = addressStringStart + destinationLat + "," + destinationLong

        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, url)

        // Unlike the other launching methods, this one has no try block, so an
        // ActivityNotFoundException from startActivity reaches the caller.
        context.startActivity(Intent.createChooser(intent, intentChooserTitle))
    }

    fun shareDirections(context: Context, destinationLat: Double, destinationLong: Double, intentChooserTitleResX: Int) {
        // The title lookup is forced with !!, so a null lookup throws before any intent is built.
        shareDirections(context, destinationLat, destinationLong, ResourceHelper.getText(context, intentChooserTitleResX)!!)
    }
}
