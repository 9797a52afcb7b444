/*
 * DialogFragment base that inflates the subclass's layout in onCreateView and calls setup from
 * onViewCreated, passing on the saved Bundle. mIsStateSaved records whether the fragment was
 * recreated from saved state; it is set in onCreate and set again in onCreateView.
 */
package com.ixravia.appbase.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.ixravia.appbase.eventbus.event.OnErrorEvent

abstract class CommonDialogFragmentBase : DialogFragment() {

    private var mIsStateSaved: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mIsStateSaved = savedInstanceState != null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(getMainLayoutRes(), container, false)
        mIsStateSaved = savedInstanceState != null
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Skipped in the layout editor preview, where isInEditMode is true, so setup code that
        // needs a running app is not run there.
        if (!view.isInEditMode) {
            setup(savedInstanceState)
        }
    }

    protected abstract fun getMainLayoutRes(): Int
    protected abstract fun setup(savedInstanceState: Bundle?)
    abstract fun handleOnErrorEvent(event : OnErrorEvent)



    companion object {
        private val TAG = "CommonDialogFragmentBase"
    }

}
