/*
 * Builds styled text: getSpannable wraps a non-empty string, and each styling call attaches one
 * span across the text and returns the same, mutated instance, so calls can be nested and the
 * pieces joined with concat. A null spannable passes through every styling call unchanged, so a
 * null from getSpannable can flow down a chain without checks.
 */
package com.ixravia.appbase.helper

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.text.Spannable
import android.text.TextUtils
import android.text.style.BulletSpan
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.text.style.TextAppearanceSpan
import android.text.style.UnderlineSpan

object SpannableHelper {
    fun getSpannable(text: String?): Spannable? {
        // Empty text also yields null, so a non-null result always has at least one character,
        // which getImageSpannable relies on.
        return if (text != null && text.isNotEmpty()) {
            Spannable.Factory.getInstance().newSpannable(text)
        } else {
            null
        }
    }

    fun getUnderlineSpannable(spannable: Spannable?): Spannable? {
        if (spannable != null) {
            val underline: CharacterStyle = UnderlineSpan()
            // Exclusive at both ends, so text later inserted at the start or end is not covered by
            // the span.
            spannable.setSpan(underline,
                    0,
                    spannable.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }

    fun getBulletSpannable(spannable: Spannable?, gapWidth: Int): Spannable? {
        if (spannable != null) {
            spannable.setSpan(BulletSpan(gapWidth), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return spannable
    }

    fun getBoldSpannable(spannable: Spannable?): Spannable? {
        if (spannable != null) {
            spannable.setSpan(StyleSpan(Typeface.BOLD),
                    0,
                    spannable.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }

    fun getTypeFaceSpannable(context: Context, fontPath: String, spannable: Spannable?): Spannable? {
        if (spannable != null) {
            val typeFace: Typeface? = AssetsHelper.getTypeFace(context, fontPath)
            // If AssetsHelper returns no typeface, the non-null assertion throws
            // NullPointerException here.
            val typefaceSpan = CustomTypefaceSpan("serif", typeFace!!)
            spannable.setSpan(typefaceSpan, 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }

    /**
     * Places the image over the first character of the spannable
     */
    fun getImageSpannable(context: Context, imageResx: Int, spannable: Spannable?): Spannable? {
        if (spannable != null) {
            // Covers only index 0 to 1, so for "xHello" the image replaces the x and the rest
            // keeps its text; the image sits on the text baseline.
            spannable.setSpan(ImageSpan(context, imageResx, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }

    fun getColorSpannable(context: Context, color: Int, spannable: Spannable?): Spannable? {
        if (spannable != null) {
            spannable.setSpan(ForegroundColorSpan(color),
                    0,
                    spannable.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }

    fun getColorStateListSpannable(context: Context, color: ColorStateList,
                                   spannable: Spannable?): Spannable? {
        if (spannable != null) {
            // Null family and zero style and size leave those unchanged, so only the text color
            // comes from the ColorStateList, picked by the view's drawable state.
            spannable.setSpan(TextAppearanceSpan(null, 0, 0, color, null), 0,
                    spannable.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }

    fun concat(vararg spans: CharSequence): CharSequence {
        // Spans from every piece are kept, so with "A" bold and "B" plain the result still shows A
        // in bold.
        return TextUtils.concat(*spans)
    }
}
