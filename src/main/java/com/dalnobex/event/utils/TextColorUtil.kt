/*
 * Highlights every case-insensitive occurrence of a filter in a text by colouring it, reached
 * through a single instance.
 */
package com.dalnobex.event.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import java.util.Locale

/** Colours the parts of a text that match a search filter. */
class TextColorUtil private constructor() {

    fun getSpanText(text: String, filter: String?, color: Int): CharSequence {
        val span = SpannableString(text)
        // A null or empty filter returns the text uncoloured.
        if (filter.isNullOrEmpty()) return span
        val lowerText = text.lowercase(Locale.ENGLISH)
        val lowerFilter = filter.lowercase(Locale.ENGLISH)
        var start = lowerText.indexOf(lowerFilter)
        while (start >= 0) {
            span.setSpan(ForegroundColorSpan(color), start, start + lowerFilter.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The search resumes after each match, so matches never overlap: in "banana" the
            // filter "ana" colours only positions 1 to 4.
            start = lowerText.indexOf(lowerFilter, start + lowerFilter.length)
        }
        return span
    }

    companion object {
        private val instance = TextColorUtil()

        @JvmStatic
        fun getInstance(): TextColorUtil = instance
    }
}
