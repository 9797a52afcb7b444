/*
 * Parses color strings through Color.parseColor and tints drawables with a color that
 * ResourceHelper looks up for a resource id and theme.
 */
package com.ixravia.appbase.helper

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable

import androidx.core.graphics.drawable.DrawableCompat

@Suppress("DEPRECATION")
object ColorHelper {

    fun parse(color : String) : Int {
        return Color.parseColor(color)
    }

    fun tintDrawable(context: Context, drawable: Drawable, colorResX: Int, theme: Resources.Theme?): Drawable {
        val wrappedDrawable = DrawableCompat.wrap(drawable)
        // mutate() gives the wrapped drawable its own state, so the tint does not reach other
        // drawables sharing it.
        DrawableCompat.setTint(wrappedDrawable.mutate(), ResourceHelper.getColor(context, colorResX, theme))
        return wrappedDrawable
    }
}
