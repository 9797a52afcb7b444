/*
 * Builds AlertDialogs and shows them as dialog fragments for an activity. Each public show
 * overload passes a theme, a title and an optional neutral dismiss button to
 * buildAlertDialogBuilder, adds a message or content view and its own buttons, creates the dialog,
 * wraps it with createAlertDialogFragment and hands it to showDialogFragment with an empty tag.
 * The only mutable state shared between calls is the noGpsDialogActive flag, which showNoGpsDialog
 * sets and the dialog's click and dismiss listeners clear.
 */
package com.ixravia.appbase.helper

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.text.Spannable
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.ixravia.appbase.R
import com.ixravia.appbase.ui.fragment.CommonDialogFragment

class DialogHelper {


    /**
     * All members sit on the companion, so the flag and listeners below are shared by every caller
     * in the process.
     */
    companion object {
        private val TAG = "DialogHelper"

        /**
         * Keeps showNoGpsDialog from stacking dialogs. It is cleared once the no-GPS dialog is
         * gone, whether closed with its button, back or a touch outside.
         */
        internal var noGpsDialogActive = false

        /**
         * Used by buildAlertDialogBuilder whenever a caller passes a null theme.
         */
        private var DEFAULT_THEME = android.R.style.Theme_DeviceDefault_Light_Dialog

        /**
         * Dismisses the passed dialog, logging any error raised while dismissing it
         *
         * @param appCompatActivity
         * @param dialog
         * @return Boolean (true if dismissed)
         */
        fun dismissDialogIfAppRunning(appCompatActivity: AppCompatActivity, dialog: DialogInterface): Boolean {
            // Stays false unless dismiss() returns without throwing; a thrown exception is logged
            // and the method reports false instead of propagating it.
            var cancelled = false
            try {
                dialog.dismiss()
                cancelled = true
            } catch (e: Exception) {
                LogHelper.instance.error(TAG, "dismissDialogIfAppRunning", e)
            }

            return cancelled
        }

        /**
         * Shows a dialog telling that GPS is not available, unless one is already active.
         *
         * @param appCompatActivity Activity from which we will show the dialog
         * @return If the no-GPS dialog is active
         */
        fun showNoGpsDialog(appCompatActivity: AppCompatActivity, theme: Int?): Boolean {
            // The flag is set before the fragment is shown, and showing is posted through
            // runOnUiThread, so a second call made before the first dialog appears still returns
            // early instead of adding a second dialog.
            if (!noGpsDialogActive) {
                noGpsDialogActive = true

                // This overload is used because it is the one that returns the fragment; the cast
                // holds because createAlertDialogFragment always builds a CommonDialogFragment.
                val dialogFragment = showAlertDialog(appCompatActivity, R.string.error_title, R.string.error_no_GPS, R.string.hint_close, noGPSDialogCloseListener, theme)
                (dialogFragment as CommonDialogFragment).onDismissListener = DialogInterface.OnDismissListener { noGpsDialogActive = false }
            }
            // True in both branches at this point, so callers cannot tell a freshly shown dialog
            // from one that was already up.
            return noGpsDialogActive
        }

        /**
         * Clears the flag when the Close button is pressed, alongside the dismiss listener set in
         * showNoGpsDialog.
         */
        private val noGPSDialogCloseListener = DialogInterface.OnClickListener { dialog, id ->
            noGpsDialogActive = false
        }

        /**
         * Does nothing itself; the button still closes the dialog because AlertDialog dismisses
         * after any button click.
         */
        private val onCloseButtonListener = DialogInterface.OnClickListener { dialog, which ->

        }


        /**
         * These first three overloads differ only in the message type; each gets the default
         * neutral dismiss button, so dismissButtonTextResource must be a real string resource.
         */
        fun showAlertDialog(appCompatActivity: AppCompatActivity, titleResource: Int,
                            message: Spannable, dismissButtonTextResource: Int, theme: Int? ) {
            val builder = buildAlertDialogBuilder(appCompatActivity, titleResource, true, dismissButtonTextResource, theme)
            builder.setMessage(message)
            val dialog = builder.create()
            showDialogFragment(appCompatActivity, createAlertDialogFragment(dialog), "")
        }

        fun showAlertDialog(appCompatActivity: AppCompatActivity, titleResource: Int,
                            message: String, dismissButtonTextResource: Int, theme: Int? ) {
            val builder = buildAlertDialogBuilder(appCompatActivity, titleResource, true, dismissButtonTextResource, theme)
            builder.setMessage(message)
            val dialog = builder.create()
            showDialogFragment(appCompatActivity, createAlertDialogFragment(dialog), "")
        }

        fun showAlertDialog(appCompatActivity: AppCompatActivity, titleResource: Int,
                            messageResource: Int, dismissButtonTextResource: Int, theme: Int? ) {
            val builder = buildAlertDialogBuilder(appCompatActivity, titleResource, true, dismissButtonTextResource, theme)
            builder.setMessage(messageResource)
            val dialog = builder.create()
            showDialogFragment(appCompatActivity, createAlertDialogFragment(dialog), "")
        }

        /**
         * The dismiss button is turned off here so the caller's listener owns the only neutral
         * button; this is the sole overload that returns the fragment it shows.
         */
        fun showAlertDialog(appCompatActivity: AppCompatActivity, titleResource: Int,
                            messageResource: Int, buttonTextResource: Int,
                            clickListener: DialogInterface.OnClickListener, theme: Int?): DialogFragment {
            val builder = buildAlertDialogBuilder(appCompatActivity, titleResource, false, null, theme)
            builder.setMessage(messageResource)
            builder.setNeutralButton(buttonTextResource, clickListener)
            val dialog = builder.create()
            val dialogFragment = createAlertDialogFragment(dialog)
            showDialogFragment(appCompatActivity, dialogFragment, "")
            return dialogFragment
        }

        /**
         * Delegates with onCloseButtonListener as the negative action, so the negative button just
         * closes the dialog.
         */
        fun showAlertDialog(appCompatActivity: AppCompatActivity, titleResource: Int,
                            messageResource: Int, positiveButtonTextResource: Int, negativeButtonTextResource: Int,
                            positiveClickListener: DialogInterface.OnClickListener, theme: Int?) {
            this.showAlertDialog(appCompatActivity, titleResource, messageResource, positiveButtonTextResource, negativeButtonTextResource, positiveClickListener, onCloseButtonListener, theme)
        }

        /**
         * No neutral dismiss button is added, so the dialog offers exactly the positive and
         * negative buttons given here.
         */
        fun showAlertDialog(appCompatActivity: AppCompatActivity, titleResource: Int,
                            messageResource: Int, positiveButtonTextResource: Int, negativeButtonTextResource: Int,
                            positiveClickListener: DialogInterface.OnClickListener,
                            negativeClickListener: DialogInterface.OnClickListener, theme: Int?) {
            val builder = buildAlertDialogBuilder(appCompatActivity, titleResource,
                false, null, theme)
            builder.setMessage(messageResource)
            builder.setPositiveButton(positiveButtonTextResource, positiveClickListener)
            builder.setNegativeButton(negativeButtonTextResource, negativeClickListener)
            val dialog = builder.create()
            showDialogFragment(appCompatActivity, createAlertDialogFragment(dialog), "")
        }

        /**
         * View-based counterparts of the message overloads above; setView replaces the message
         * area with the caller's layout.
         */
        fun showAlertDialog(appCompatActivity: AppCompatActivity, titleResource: Int,
                            contentView: View, dismissButtonTextResource: Int, theme: Int? ) {
            val builder = buildAlertDialogBuilder(appCompatActivity, titleResource, true, dismissButtonTextResource, theme)
            builder.setView(contentView)
            val dialog = builder.create()
            showDialogFragment(appCompatActivity, createAlertDialogFragment(dialog), "")
        }

        fun showAlertDialog(appCompatActivity: AppCompatActivity, titleResource: Int,
                            contentView: View, buttonTextResource: Int,
                            clickListener: DialogInterface.OnClickListener, theme: Int?) {
            val builder = buildAlertDialogBuilder(appCompatActivity, titleResource, false, null, theme)
            builder.setView(contentView)
            builder.setNeutralButton(buttonTextResource, clickListener)
            val dialog = builder.create()
            showDialogFragment(appCompatActivity, createAlertDialogFragment(dialog), "")
        }

        fun showAlertDialog(appCompatActivity: AppCompatActivity, titleResource: Int,
                            contentView: View, positiveButtonTextResource: Int, negativeButtonTextResource: Int,
                            positiveClickListener: DialogInterface.OnClickListener, theme: Int?) {
            // Same delegation as the message version: the negative button falls back to
            // onCloseButtonListener.
            this.showAlertDialog(appCompatActivity, titleResource, contentView, positiveButtonTextResource, negativeButtonTextResource, positiveClickListener, onCloseButtonListener, theme)
        }

        fun showAlertDialog(appCompatActivity: AppCompatActivity, titleResource: Int,
                            contentView: View, positiveButtonTextResource: Int, negativeButtonTextResource: Int,
                            positiveClickListener: DialogInterface.OnClickListener,
                            negativeClickListener: DialogInterface.OnClickListener, theme: Int?) {
            val builder = buildAlertDialogBuilder(appCompatActivity, titleResource,
                false, null, theme)
            builder.setView(contentView)
            builder.setPositiveButton(positiveButtonTextResource, positiveClickListener)
            builder.setNegativeButton(negativeButtonTextResource, negativeClickListener)
            val dialog = builder.create()
            showDialogFragment(appCompatActivity, createAlertDialogFragment(dialog), "")
        }


        /**
         * STYLE_NO_INPUT is passed along with the ready-made dialog, so the fragment displays the
         * dialog built here rather than making its own.
         */
        fun createAlertDialogFragment(dialog: Dialog): DialogFragment {
            val commonDialogFragment = CommonDialogFragment()
            commonDialogFragment.setupDialog(dialog, DialogFragment.STYLE_NO_INPUT)
            return commonDialogFragment
        }

        /**
         * runOnUiThread runs the block at once when already on the main thread and posts it
         * otherwise, so the show methods may be called from a background thread.
         */
        fun showDialogFragment(currentActivity: AppCompatActivity, dialog: DialogFragment, tag: String) {
            currentActivity.runOnUiThread {
                dialog.show(currentActivity.supportFragmentManager, tag)
            }
        }

        /**
         * Same as the overload above for activities that are not AppCompatActivity; an
         * AppCompatActivity argument resolves to the more specific overload.
         */
        fun showDialogFragment(currentActivity: FragmentActivity, dialog: DialogFragment, tag: String) {
            currentActivity.runOnUiThread {
                dialog.show(currentActivity.supportFragmentManager, tag)
            }
        }


        /**
         * For example, theme = null picks DEFAULT_THEME, while a caller's style resource is passed
         * through unchanged.
         */
        fun buildAlertDialogBuilder(context: Activity, titleResource: Int,
                                    addDismissButton: Boolean, dismissButtonTextResource: Int?, theme: Int?): AlertDialog.Builder {
            val builder: AlertDialog.Builder

            if (theme == null) {
                builder = AlertDialog.Builder(context, DEFAULT_THEME)
            } else {
                builder = AlertDialog.Builder(context, theme)
            }

            // Lets the back key cancel the dialog, which is one of the ways the no-GPS dialog can
            // close.
            builder.setCancelable(true)
            builder.setTitle(titleResource)
            if (addDismissButton) {
                // The !! throws when addDismissButton is true and dismissButtonTextResource is
                // null, so callers asking for the button must pass a resource.
                builder.setNeutralButton(dismissButtonTextResource!!, onCloseButtonListener)
            }
            return builder
        }

        /**
         * Only forwards to dismissDialogIfAppRunning, returning its result.
         */
        fun dismissDialog(appCompatActivity: AppCompatActivity, dialog: Dialog): Boolean {
            return dismissDialogIfAppRunning(appCompatActivity, dialog)
        }
    }

}
