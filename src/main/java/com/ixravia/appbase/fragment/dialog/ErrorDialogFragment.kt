/*
 * Builds a cancelable AlertDialog that shows either a caller's layout or a stock error message,
 * with an optional title and one close button. Everything it shows comes from the arguments
 * Bundle: the two factories fill it under the companion keys, and onCreateDialog reads them back.
 * The close button's listener does nothing, so pressing it only dismisses the dialog. addBehavior
 * receives the content view just before the view is handed to the builder.
 */
package com.ixravia.appbase.fragment.dialog

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.ixravia.appbase.R

class ErrorDialogFragment : DialogFragment() {
    val closeButtonlistener = DialogInterface.OnClickListener { _, _ -> }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val showTitle = arguments!!.getBoolean(SHOW_TITLE)
        // If the factory got a null theme, DIALOG_THEME was never put, so this falls back to the
        // light device-default dialog theme.
        val dialogTheme = arguments!!.getInt(DIALOG_THEME, android.R.style.Theme_DeviceDefault_Light_Dialog)

        val builder = AlertDialog.Builder(
            ContextThemeWrapper(
                this.activity,
                dialogTheme
            )
        )
        builder.setCancelable(true)
        if (showTitle) {
            val title = arguments!!.getInt(TITLE)
            builder.setTitle(title)
        }
        val layoutInflater = this.activity!!.layoutInflater
        // The branch follows which key is present. newInstanceWithLayout puts LAYOUT, and
        // newInstanceWithText puts only ERROR_TEXT.
        val view: View = if (arguments!!.containsKey(LAYOUT)) {
            val layout = arguments!!.getInt(LAYOUT)
            // The layout is inflated without a parent because setView gives the dialog its
            // container.
            layoutInflater.inflate(layout, null)
        } else {
            val errorText = arguments!!.getInt(ERROR_TEXT)
            val vista = layoutInflater.inflate(R.layout.error_dialog, null)
            val text = vista.findViewById<TextView>(R.id.error_text)
            text.setText(errorText)
            vista
        }

        addBehavior(view)
        builder.setView(view)
        // The factories always put this key, using R.string.hint_close when the caller passes
        // null.
        val closeText = arguments!!.getInt(CLOSE_BUTTON_TEXT)
        builder.setNeutralButton(closeText, closeButtonlistener)
        val dialog = builder.create()
        // Without a title, the window is asked to drop its title area instead of leaving it empty.
        if (!showTitle) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        return dialog
    }

    /**
     * This runs on the content view before setView; its body is empty here.
     */
    fun addBehavior(view: View) {}

    companion object {

        var TAG = "ErrorDialogFragment"

        val SHOW_TITLE = "showTitle"
        val TITLE = "title"
        val LAYOUT = "layout"
        val ERROR_TEXT = "error_text"
        val CLOSE_BUTTON_TEXT = "close_button_text"
        val DIALOG_THEME = "dialogTheme"

        /**
         * Creates a dialog that shows the given layout. titleResx must be non-null when showTitle
         * is true, or the !! throws. A null close text becomes hint_close, and a null theme
         * selects the default theme.
         */
        fun newInstanceWithLayout(
            layoutResx: Int,
            showTitle: Boolean,
            titleResx: Int?,
            closeButtonTextResx: Int?,
            dialogThemeResx: Int?
        ): ErrorDialogFragment {
            val dialog = ErrorDialogFragment()

            val arguments = Bundle()
            arguments.putInt(LAYOUT, layoutResx)
            arguments.putBoolean(SHOW_TITLE, showTitle)
            if (showTitle) {
                arguments.putInt(TITLE, titleResx!!)
            }
            dialogThemeResx?.let { arguments.putInt(DIALOG_THEME, it) }
            arguments.putInt(CLOSE_BUTTON_TEXT, closeButtonTextResx ?: R.string.hint_close)
            dialog.arguments = arguments
            return dialog

        }

        /**
         * This works like newInstanceWithLayout, but the text resource is shown in the error_text
         * view of R.layout.error_dialog.
         */
        fun newInstanceWithText(
            errorTextResx: Int,
            showTitle: Boolean,
            titleResx: Int?,
            closeButtonTextResx: Int?,
            dialogThemeResx: Int?
        ): ErrorDialogFragment {
            val dialog = ErrorDialogFragment()

            val arguments = Bundle()
            arguments.putInt(ERROR_TEXT, errorTextResx)
            arguments.putBoolean(SHOW_TITLE, showTitle)
            if (showTitle) {
                arguments.putInt(TITLE, titleResx!!)
            }
            dialogThemeResx?.let { arguments.putInt(DIALOG_THEME, it) }
            arguments.putInt(CLOSE_BUTTON_TEXT, closeButtonTextResx ?: R.string.hint_close)
            dialog.arguments = arguments
            return dialog

        }
    }

}
