package com.dalnobex.event.ui.base

import androidx.fragment.app.Fragment

/** An image or video page coloured with the event's colour. */
abstract class BaseImageFragment : Fragment() {
    val baseActivity: BaseActivity
        get() = requireActivity() as BaseActivity

    val mPrimaryColor: Int
        get() = baseActivity.primaryColor
}
