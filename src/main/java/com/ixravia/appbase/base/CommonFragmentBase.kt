/*
 * Fragment base with the same lifecycle flow as the dialog base: the layout is inflated in
 * onCreateView, and setup is called from onViewCreated except in the layout editor. mIsStateSaved
 * is set from whether a saved Bundle arrived. It also passes OnErrorEvent to the subclass's
 * handler and exposes the host as an AppCompatActivity.
 */
package com.ixravia.appbase.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.ixravia.appbase.eventbus.event.OnErrorEvent
import com.ixravia.appbase.helper.LogHelper

abstract class CommonFragmentBase : Fragment() {

    /**
     * The cast runs on every read and throws when the fragment is detached (activity is null) or
     * when its host is not an AppCompatActivity.
     */
    protected val appCompatActivity: AppCompatActivity
        get() = activity as AppCompatActivity

    protected var logHelper = LogHelper.instance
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
        if (!view.isInEditMode) {
            setup(savedInstanceState)
        }
    }

    fun onEventMainThread(event: OnErrorEvent) {
        handleOnErrorEvent(event)
    }

    protected abstract fun getMainLayoutRes(): Int
    protected abstract fun setup(savedInstanceState: Bundle?)
    abstract fun handleOnErrorEvent(event : OnErrorEvent)



    companion object {
        private val TAG = "CommonFragmentBase"
    }

}
