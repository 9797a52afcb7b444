package com.ixravia.appbase.helper

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * Helper class to handle assets
 */
object AssetsHelper {

    const val ROBOTO_LIGHT = "fonts/Roboto-Light.ttf"

    /**
     * Each font path is loaded from assets once, then reused.
     */
    private val fonts = hashMapOf<String, Typeface>()

    /**
     * Gets a typeface from the assets, caching it by path
     */
    fun getTypeFace(context: Context, fontPath: String): Typeface? {

        if (!fonts.containsKey(fontPath)) {
            // A missing asset throws here, so nothing is cached for that path.
            val typeFace = Typeface.createFromAsset(context.assets, fontPath)
            fonts.put(fontPath, typeFace)
        }

        return fonts[fontPath]
    }

    /**
     * Recursive method to set fonts in all views
     */
    fun setFont(view: View, font: Typeface) {
        // ViewGroups are only walked. TextView subclasses such as Button and EditText also get the
        // font.
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                setFont(view.getChildAt(i), font)
            }
        } else if (view is TextView) {
            view.typeface = font
        }
    }
}
