/*
 * Gives fragments hosted in a BaseActivity shortcuts to that activity, its preference manager and
 * a preference builder, plus helpers that colour a toolbar and turn screenshot blocking on or off.
 */
package com.dalnobex.event.ui.base

import android.view.WindowManager
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.dalnobex.event.utils.AppPreferenceManager
import com.dalnobex.event.utils.EasyPreference

/** A tab or page inside a [BaseActivity]. */
abstract class BaseFragment : Fragment() {
    /**
     * Throws when the fragment is detached or its activity is of any other type.
     */
    val baseActivity: BaseActivity
        get() = requireActivity() as BaseActivity

    val editionPreferences: AppPreferenceManager
        get() = baseActivity.appPreferenceManager

    val easyPreference: EasyPreference.Builder
        get() = EasyPreference.with(requireContext())

    fun createThemedToolbar(toolbar: Toolbar, titleView: AppCompatTextView, showTitle: Boolean, title: String) {
        toolbar.setBackgroundColor(baseActivity.primaryColor)
        titleView.text = if (showTitle) title else ""
    }

    /**
     * FLAG_SECURE is set on the whole activity window, so it stays on after this fragment leaves,
     * until enableScreenShot clears it.
     */
    fun disableScreenShot() {
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    fun enableScreenShot() {
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }
}
