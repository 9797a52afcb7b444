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
     * Holds the given dialog, as setDialog does, and applies the DialogFragment style to it.
     */
    override fun setupDialog(dialog: Dialog, style: Int) {
        mDialog = dialog
        super.setupDialog(dialog, style)
    }

    /**
     * setDialog must be called before the dialog is created, or lateinit throws.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return mDialog
    }
}
