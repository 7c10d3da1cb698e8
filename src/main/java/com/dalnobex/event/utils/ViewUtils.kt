/*
 * Static ViewUtils forms of the View visibility extensions, for Java callers.
 */
@file:JvmName("ViewUtils")

package com.dalnobex.event.utils

import android.view.View

fun show(view: View) = view.show()

fun hide(view: View) = view.hide()

fun gone(view: View) = view.gone()
