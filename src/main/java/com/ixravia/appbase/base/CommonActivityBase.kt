/*
 * Activity base that sets the subclass's layout and then calls setup. onEventMainThread passes
 * each OnErrorEvent to the subclass's handleOnErrorEvent; nothing in this class registers it with
 * an event bus.
 */
package com.ixravia.appbase.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ixravia.appbase.eventbus.event.OnErrorEvent
import com.ixravia.appbase.helper.LogHelper

abstract class CommonActivityBase : AppCompatActivity() {

    protected var logHelper = LogHelper.instance

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setup so that setup can look up views in the inflated layout.
        setContentView(getLayoutRes())
        setup()
    }

    public override fun onResume() {
        super.onResume()
    }

    public override fun onPause() {
        super.onPause()
    }

    fun onEventMainThread(event: OnErrorEvent) {
        handleOnErrorEvent(event)
    }

    protected abstract fun getLayoutRes(): Int
    protected abstract fun getMenuRes(): Int
    protected abstract fun setup()
    abstract fun handleOnErrorEvent(event : OnErrorEvent)


    companion object {
        private val TAG = "CommonActivityBase"
    }

}
