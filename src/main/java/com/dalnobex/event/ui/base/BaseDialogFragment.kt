package com.dalnobex.event.ui.base

import androidx.fragment.app.DialogFragment

/** A dialog shown over a [BaseActivity]. */
abstract class BaseDialogFragment : DialogFragment() {
    val baseActivity: BaseActivity
        get() = requireActivity() as BaseActivity
}
