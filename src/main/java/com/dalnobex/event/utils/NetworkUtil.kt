package com.dalnobex.event.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri

/** Opens web addresses. */
object NetworkUtil {
    /** Opens [url] in the browser; the toolbar colour and title have no use outside Custom Tabs. */
    @JvmStatic
    fun openChromeBrowser(activity: Activity, url: String?, toolbarColor: Int, showTitle: Boolean, title: String?) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url ?: return)))
    }
}
