package com.dalnobex.event.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri

/** Opens web addresses. */
object NetworkUtil {
    /** Opens [url] in the browser (ACTION_VIEW); the colour and title go along as Custom Tabs / title extras. */
    @JvmStatic
    fun openChromeBrowser(activity: Activity, url: String?, toolbarColor: Int, showTitle: Boolean, title: String?) {
        if (url == null) return
        activity.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", toolbarColor)
                .putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", if (showTitle) 1 else 0)
                .putExtra(Intent.EXTRA_TITLE, title)
        )
    }
}
