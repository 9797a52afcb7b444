/*
 * Shows a platform date picker opened on `date`, or on today when `date` is null, and applies the
 * ROBOTO_LIGHT typeface to the picker and its positive button when AssetsHelper returns one. When
 * the user confirms, onDateSet turns the picked day into a Date, stores it back in `date` and
 * passes it to the listener given to setOnDateSet. The pick is kept even with no listener set. Set
 * `date` before the dialog is created for it to take effect.
 */
package com.ixravia.appbase.fragment.dialog

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import com.ixravia.appbase.helper.AssetsHelper
import java.util.Calendar
import java.util.Date

class DatePickerDialogFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {

    private var onDateSet: OnDateSetListener? = null
    var date: Date? = null

    @SuppressLint("NewApi")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val calendar = Calendar.getInstance()
        if (date != null) {
            calendar.time = date
        }
        val year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so March arrives as 2.
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val dialog = DatePickerDialog(this.activity!!, this, year, month, day)
        // Creating the dialog makes its buttons, so the positive one can take the font below.
        dialog.create()
        val dp = dialog.datePicker
        val font = AssetsHelper.getTypeFace(dialog.context, AssetsHelper.ROBOTO_LIGHT)
        font?.let {
            AssetsHelper.setFont(dp, font)
            AssetsHelper.setFont(dialog.getButton(DatePickerDialog.BUTTON_POSITIVE), font)
        }
        return dialog
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        val calendar = Calendar.getInstance()
        // Only year, month and day are set, so the Date keeps the current time of day from
        // getInstance.
        calendar.set(year, month, day)
        this.date = calendar.time
        this.onDateSet?.onDateSet(this.date)
    }

    fun setOnDateSet(onDateSet: OnDateSetListener) {
        this.onDateSet = onDateSet
    }

    interface OnDateSetListener {
        fun onDateSet(date: Date?)
    }
}
