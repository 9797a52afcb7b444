package com.ixravia.appbase.helper

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

/**
 * Helper class responsible to manage fragments, using a back stack with custom animations
 */
class FragmentHelper private constructor() {

    protected var logHelper : LogHelper

    companion object {

        private const val TAG = "FragmentHelper"

        /**
         * One shared instance, created when the companion is first loaded. It takes
         * LogHelper.instance at that time.
         */
        var instance = FragmentHelper()
    }

    init {
        logHelper = LogHelper.instance
    }

    /**
     * Replaces the content of an activity / layout with the given fragment adding to stack
     *
     * @param appCompatActivity the parent activity
     * @param containerLayout the parent layout of the activity that will contain the fragment
     * @param fragment the fragment to insert
     * @param fragmentTag the tag associated to this transition
     * @param animEnterResx the animation for integration into the layout
     * @param animExitResx the animation for integration out of the layout
     */
    fun replaceFragment(appCompatActivity: AppCompatActivity, containerLayout: Int, fragment: Fragment, fragmentTag: String?, animEnterResx: Int?, animExitResx: Int?) {
        getActiveFragment(appCompatActivity)
        try {
            getFragmentTransaction(appCompatActivity, fragmentTag, animEnterResx, animExitResx)
                    .replace(containerLayout, fragment, fragmentTag)
                    .commit()
        } catch (error: NullPointerException) {
            val replyTag = fragmentTag ?: "No fragment tag available"
            logHelper.error(replyTag, "Error replacing fragment", error)
        }

    }

    /**
     * Adds to the content of an activity / layout the the new fragment.
     *
     * @param appCompatActivity the parent activity
     * @param containerLayout the parent layout of the activity that will contain the fragment
     * @param fragment the fragment to insert
     * @param fragmentTag the tag associated to this transition
     * @param animEnterResx the animation for integration into the layout
     * @param animExitResx the animation for integration out of the layout
     */
    fun addFragment(appCompatActivity: AppCompatActivity, containerLayout: Int, fragment: Fragment, fragmentTag: String?, animEnterResx: Int?, animExitResx: Int?) {
        // Unlike replaceFragment, nothing is caught here.
        getFragmentTransaction(appCompatActivity, fragmentTag, animEnterResx, animExitResx)
                .add(containerLayout, fragment, fragmentTag)
                .commit()
    }

    /**
     * Removes the fragment from the layout and pops the back stack
     *
     * @param appCompatActivity the parent activity
     * @param fragment the fragment to remove
     * @param animEnterResx the animation for deintegration into the layout
     * @param animExitResx the animation for deintegration out of the layout
     */
    fun removeFragment(appCompatActivity: AppCompatActivity, fragment: Fragment, animEnterResx: Int?, animExitResx: Int?) {
        val fragmentManager = appCompatActivity.supportFragmentManager

        val fragmentTransaction = fragmentManager.beginTransaction()
        //Optional custom enter & exit animations when removing fragment from layout
        if (animEnterResx != null && animExitResx != null) {
            // The two-argument form sets only the enter and exit animations, with no pop
            // animations.
            fragmentTransaction.setCustomAnimations(animEnterResx, animExitResx)
        }
        fragmentTransaction
                .remove(fragment)
                .commit()
        // This pops the top back stack entry, whichever fragment it holds. The pop is queued
        // rather than run immediately.
        fragmentManager.popBackStack()
    }

    private fun getFragmentTransaction(appCompatActivity: AppCompatActivity, fragmentTag: String?, animEnterResx: Int?, animExitResx: Int?): FragmentTransaction {
        val fragmentManager = appCompatActivity.supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        //Optional custom enter & exit animations when adding fragment to layout
        if (animEnterResx != null && animExitResx != null) {
            // The order is enter, exit, popEnter, popExit. Enter plays on add or replace and
            // popExit when going back. The outgoing and restored fragments get no animation. Both
            // values must be non-null, or no custom animation is set.
            fragmentTransaction.setCustomAnimations(animEnterResx, 0, 0, animExitResx)
        }
        //Sets the tag and add fragment to backstack to recover after executing fragmentTransaction.commit();
        fragmentTransaction.addToBackStack(fragmentTag)
        return fragmentTransaction
    }

    /**
     * Get the last added fragment to the stack
     * @param appCompatActivity the parent activity
     */
    fun getActiveFragment(appCompatActivity: AppCompatActivity): Fragment? {
        val fragmentManager = appCompatActivity.supportFragmentManager
        // An empty stack returns null instead of asking for entry -1.
        if (fragmentManager.backStackEntryCount == 0) {
            return null
        }
        val backEntry = fragmentManager.getBackStackEntryAt(fragmentManager.backStackEntryCount - 1)
        val fragmentTag = backEntry.name
        return fragmentManager.findFragmentByTag(fragmentTag)
    }

    /**
     * Get a fragment giving its tag
     *
     * @param appCompatActivity the parent activity
     * @param TAG the tag unique
     */
    fun getFragmentByTag(appCompatActivity: AppCompatActivity, TAG: String): Fragment? {
        val fragmentManager = appCompatActivity.supportFragmentManager
        // This returns null whenever the back stack is empty, even if a fragment with this tag is
        // attached.
        return if (fragmentManager.backStackEntryCount == 0) {
            null
        } else fragmentManager.findFragmentByTag(TAG)
    }


    /**
     * Get the backstack in the given position
     *
     * @param  appCompatActivity the activity
     * @param entryAt the position at stack
     * @return the fragment
     */
    fun getBackStackEntry(appCompatActivity: AppCompatActivity, entryAt: Int): Fragment? {
        val fragmentManager = appCompatActivity.supportFragmentManager
        // entryAt must be from 0 to backStackEntryCount - 1, with 0 the oldest entry.
        val backEntry = fragmentManager.getBackStackEntryAt(entryAt)
        return fragmentManager.findFragmentByTag(backEntry.name)
    }

    /**
     * Unlike getActiveFragment, this does not check for an empty stack. Callers must make sure
     * there is at least one entry.
     */
    fun getLastBackStackEntry(appCompatActivity: AppCompatActivity): Fragment? {
        val fragmentManager = appCompatActivity.supportFragmentManager
        //get last fragment entry
        val backEntry = fragmentManager.getBackStackEntryAt(fragmentManager.backStackEntryCount - 1)
        return fragmentManager.findFragmentByTag(backEntry.name)
    }
}
