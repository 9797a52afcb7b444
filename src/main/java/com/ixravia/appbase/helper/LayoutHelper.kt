package com.ixravia.appbase.helper

import android.content.Context
import android.view.LayoutInflater
import android.view.View

/**
 * Simple utility to inflate the layout of a view.
 */
object LayoutHelper {
    /**
     * Create a LayoutInflaterService from the [context] to the [layoutResxId].
     * Avoid use this method on extensions of views.
     * Use [inflateView(inflater: LayoutInflater, layoutResxId: Int)] instead.
     *
     * @param context
     * @param layoutResxId
     *
     * @return the inflated view.
     */
    fun inflateView(context: Context, layoutResxId: Int): View {
        // The returned inflater takes its theme from this context.
        val inflaterService =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        return inflateView(inflaterService, layoutResxId)
    }

    /**
     * Inflate the [layoutResxId] from the [inflater].
     * To inflate your view inside itself call this method with the *context.inflater* instead
     * of [inflateView(context: Context, layoutResxId: Int)]
     *
     * @param inflater
     * @param layoutResxId
     *
     * @return the inflated view.
     */
    fun inflateView(inflater: LayoutInflater, layoutResxId: Int): View {

        // With no parent, the layout_* attributes on the layout's root element are not applied,
        // and the caller must add the view to a parent itself.
        return inflater.inflate(layoutResxId, null, false)
    }
}
