/*
 * Activity base for stacked fragment screens: Back pops the fragment back stack while more than
 * one entry remains. With one entry or none, it finishes the activity rather than leaving an empty
 * container.
 */
package com.ixravia.appbase.base

import com.ixravia.appbase.helper.FragmentHelper

abstract class CommonSingleActivityBase : CommonActivityBase() {

    protected var fragmentHelper = FragmentHelper.instance

    override fun onBackPressed() {
        val fragmentManager = supportFragmentManager
        if (fragmentManager.backStackEntryCount > 1) {
            fragmentManager.popBackStack()
        }
        else {
            // Only one entry left on the back stack: close the activity.
            finish()
        }
    }

    companion object {
        private val TAG = "CommonSingleActivityBase"
    }

}
