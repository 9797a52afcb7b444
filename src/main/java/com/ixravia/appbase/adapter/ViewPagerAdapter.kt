/*
 * Shows one inflated layout per page, taking the page count and each page's content from the
 * layoutIds list, and removes the view from the container when the pager destroys that page.
 */
package com.ixravia.appbase.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.ixravia.appbase.helper.LayoutHelper

/**
 * ViewPager adapter implementation to facilitate the use of views and ViewPager(s).
 */
class ViewPagerAdapter(private var layoutIds: List<Int>):
        PagerAdapter()
{
    override fun getCount(): Int
    {
        return layoutIds.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any
    {
        // Throws ClassCastException unless the container is a ViewPager.
        val viewPager = container as ViewPager
        val layoutId:Int = layoutIds[position]
        val view: View = LayoutHelper.inflateView(container.context, layoutId)
        viewPager.addView(view, 0)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any)
    {
        container.removeView(view as View)
    }

    override fun isViewFromObject(view:View, obj:Any):Boolean
    {
        // The page object returned by instantiateItem is the view itself, so identity is the
        // match.
        return (view === obj)
    }
}
