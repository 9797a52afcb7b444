package com.ixravia.appbase.fragment.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

class DialogContainerFragment : DialogFragment() {
    private lateinit var mDialog: Dialog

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
}
