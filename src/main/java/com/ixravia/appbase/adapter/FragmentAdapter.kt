/*
 * Supplies Fragment pages to a ViewPager, calling the subclass's getItem only when no fragment
 * with the page's tag exists yet. The adds, attaches and detaches from one pager update share a
 * single transaction. instantiateItem or destroyItem opens it when needed, and finishUpdate
 * commits and runs it. setPrimaryItem moves menu visibility and the user-visible hint from the
 * previous page to the page now shown.
 */
package com.ixravia.appbase.adapter

import android.annotation.SuppressLint
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.PagerAdapter
import com.ixravia.appbase.helper.DebugHelper

/**
 * Fragment adapter implementation to facilitate the use of fragments and ViewPager(s).
 */
abstract class FragmentAdapter(private val mFragmentManager: FragmentManager):
    PagerAdapter()
{
    /**
     * Return the Fragment associated with a specified position.
     */
    abstract fun getItem(position: Int): Fragment

    /** Fragment transaction */
    private var mFragmentTransaction: FragmentTransaction? = null

    /** Fragment currently active */
    private var mCurrentPrimaryItem: Fragment? = null

    /**
     * Return a unique identifier for the item at the given position.
     *
     * Returns the given position.
     */
    fun getItemId(position: Int): Long
    {
        // The id is the position itself, so a fragment's tag is bound to its slot: if the subclass
        // reorders items, the fragment cached for a position is reused for whatever now sits
        // there.
        return position.toLong()
    }

    override fun startUpdate(container: ViewGroup)
    {
        // The container id is part of every fragment tag and is the parent id passed to add, so a
        // container without an id cannot hold pages.
        if(container.id == View.NO_ID)
          throw IllegalStateException("ViewPager with adapter " + this + " requires a view id");
    }

    @SuppressLint("CommitTransaction")
    override fun instantiateItem(container: ViewGroup, position: Int): Any
    {
        if (mFragmentTransaction == null)
            mFragmentTransaction = mFragmentManager.beginTransaction()

        val itemId: Long = getItemId(position)

        // Do we already have this fragment?
        val name = makeFragmentName(container.id, itemId)

        // For container id 7 and position 2 the tag is "android:switcher:7:2". A hit means the
        // fragment was detached earlier and can simply be attached again.
        val fragment = mFragmentManager.findFragmentByTag(name)

        val ret: Fragment

        if (fragment != null)
        {
            if(DebugHelper.isDebuggable(container.context))
                Log.v(TAG, "Attaching item #" + itemId + ": f=" + fragment)

            ret = fragment

            mFragmentTransaction?.attach(fragment)
        }
        else
        {
            ret = getItem(position)

            if(DebugHelper.isDebuggable(container.context))
                Log.v(TAG, "Adding item #" + itemId + ": f=" + ret);

            mFragmentTransaction?.add(container.id, ret, makeFragmentName(container.id, itemId))
        }
        // Every page except the current primary starts with its menu hidden and not user visible;
        // setPrimaryItem turns both on for the page shown.
        if (ret != mCurrentPrimaryItem)
        {
            ret.setMenuVisibility(false)
            ret.userVisibleHint = false
        }

        return ret
    }

    @SuppressLint("CommitTransaction")
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any)
    {
        if (mFragmentTransaction == null)
            mFragmentTransaction = mFragmentManager.beginTransaction()

        // Detaching rather than removing keeps the fragment in the FragmentManager under its tag,
        // so instantiateItem can attach it again. obj must be a Fragment or the cast throws.
        mFragmentTransaction?.detach(obj as Fragment)

        val fragment: Fragment = obj as Fragment

        if(DebugHelper.isDebuggable(container.context))
            Log.v(TAG, "Detaching item #" + getItemId(position) + ": f=" + obj + " v=" + fragment.view);
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any)
    {
        val fragment: Fragment = obj as Fragment

        if(fragment != mCurrentPrimaryItem)
        {
            if(mCurrentPrimaryItem != null)
            {
                mCurrentPrimaryItem?.setMenuVisibility(false)
                mCurrentPrimaryItem?.userVisibleHint = false
            }
            fragment.setMenuVisibility(true)
            fragment.userVisibleHint = true
            mCurrentPrimaryItem = fragment
        }
    }

    override fun finishUpdate(container: ViewGroup)
    {
        if(mFragmentTransaction != null)
        {
            // Commits without throwing even after state was saved, then runs the transaction at
            // once so new fragment views exist before the pager matches them in isViewFromObject.
            mFragmentTransaction?.commitAllowingStateLoss()
            mFragmentTransaction = null
            mFragmentManager.executePendingTransactions()
        }
    }

    override fun isViewFromObject(view:View, obj:Any):Boolean
    {
        return ((obj as Fragment).view === view)
    }

    override fun saveState(): Parcelable?
    {
        // The adapter saves nothing itself; pages come back through the fragment tags held by the
        // FragmentManager.
        return null
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?)
    {
    }

    companion object
    {
        private var TAG = "FragmentPagerAdapter"

        private fun makeFragmentName(viewId: Int, id: Long): String
        {
            return "android:switcher:" + viewId + ":" + id
        }
    }
}
