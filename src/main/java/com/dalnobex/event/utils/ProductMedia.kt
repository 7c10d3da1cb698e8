package com.dalnobex.event.utils

import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide

/** True for a positive Int. */
fun String.isValidVimeoId(): Boolean = (toIntOrNull() ?: 0) > 0

/** Loads [url] at most [size] px, [placeholder] until then and on failure. */
fun Fragment.loadWithPlaceHolderAndSize(url: String, imageView: ImageView, placeholder: Int, size: Int) {
    Glide.with(this).load(url).placeholder(placeholder).error(placeholder).override(size).into(imageView)
}
