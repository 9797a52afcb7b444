package com.ixravia.appbase.fragment.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment

class DialogContainerFragment : DialogFragment() {
    private lateinit var mDialog: Dialog

    /**
     * Told once the dialog is gone, by a button, back or a touch outside. DialogFragment takes the
     * dialog's own dismiss listener for itself, so a caller sets this one instead.
     */
    var onDismissListener: DialogInterface.OnDismissListener? = null

    fun setDialog(dialog: Dialog) {
        mDialog = dialog
    }

    /**
     * Holds the given dialog, as setDialog does, and applies no style: DialogHelper's alerts need
     * a window that takes touches and keys, which STYLE_NO_INPUT would take away.
     */
    override fun setupDialog(dialog: Dialog, style: Int) {
        mDialog = dialog
    }

    /**
     * setDialog must be called before the dialog is created, or lateinit throws.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return mDialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.onDismiss(dialog)
    }
}
