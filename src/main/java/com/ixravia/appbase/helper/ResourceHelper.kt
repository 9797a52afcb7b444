/*
 * Reads strings, colors, color lists, drawables, integers and dimensions from a context's
 * resources, and resolves four attributes from its current theme. The color, color-list and
 * drawable getters pick the theme-aware framework call on API 23 and later and fall back below
 * that to the older call, which ignores the theme argument.
 */
package com.ixravia.appbase.helper

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.TypedValue
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.IntegerRes
import androidx.annotation.Nullable
import com.ixravia.appbase.R

object ResourceHelper {
    /**
     * Get text resources
     */
    fun getText(context: Context, stringResx: Int?): String? {
        // A null id gives null, and styled text comes back as its plain String.
        return (if (stringResx != null) context.resources.getText(stringResx) else null)?.toString()
    }

    /**
     * Get color resources
     */
    @ColorInt
    fun getColor(context: Context, @ColorRes colorResx: Int, @Nullable theme: Resources.Theme?): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context.resources.getColor(colorResx, theme)
        } else {
            context.resources.getColor(colorResx)
        }
    }

    /**
     * Get integer resources
     */
    fun getInteger(context: Context, @IntegerRes intResx: Int): Int {
        return context.resources.getInteger(intResx)
    }

    /**
     * Get theme accent color
     */
    fun getThemeAccentColor(context: Context): Int {
        val value = TypedValue()
        // Passing true follows references to the final value, so data holds the color itself; if
        // the theme lacks the attribute, resolveAttribute returns false and data stays at the
        // TypedValue default of 0.
        context.theme.resolveAttribute(R.attr.colorAccent, value, true)
        return value.data
    }

    /**
     * Get theme primary dark color
     */
    fun getThemePrimaryDarkColor(context: Context): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(R.attr.colorPrimaryDark, value, true)
        return value.data
    }

    /**
     * Get theme primary color
     */
    fun getThemePrimaryColor(context: Context): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(R.attr.colorPrimary, value, true)
        return value.data
    }

    /**
     * Get theme background color
     */
    fun getThemeBackgroundColor(context: Context): Int {
        val value = TypedValue()
        // The data field is returned as a color, which holds only when the theme gives this
        // attribute a color value.
        context.theme.resolveAttribute(R.attr.background, value, true)
        return value.data
    }

    /**
     * Get color selector resources
     */
    fun getColorSelector(
            context: Context,
            @ColorRes colorStateResx: Int,
            @Nullable theme: Resources.Theme?
    ): ColorStateList? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context.resources.getColorStateList(colorStateResx, theme)
        } else {
            context.resources.getColorStateList(colorStateResx)
        }
    }

    /**
     * Get drawable resources
     */
    fun getDrawable(context: Context, drawableResx: Int, @Nullable theme: Resources.Theme?): Drawable {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context.resources.getDrawable(drawableResx, theme)
        } else {
            context.resources.getDrawable(drawableResx)
        }
    }

    /**
     * Get dimens resources
     */
    fun getDimension(context: Context, dimenResx: Int): Float {
        // Returns the dimension scaled to pixels for the current display metrics, so a 16dp value
        // on a 2.0-density screen gives 32.0.
        return context.resources.getDimension(dimenResx)
    }
}
