/*
 * Runs as a test that starts the event server, launches the app's launcher activity under
 * Robolectric and prints its title and visible text views as an indented tree.
 */
package com.dalnobex.event.start

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalnobex.event.testing.children
import eventserver.EventServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

/** The start command (see README): starts the server stand-in, launches the launcher activity and prints its screen. */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        EventServer.start()
        val context = RuntimeEnvironment.getApplication()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        // The launcher activity is found by querying this package for the MAIN and LAUNCHER intent
        // and taking the first match.
        val screen = Class.forName(context.packageManager.queryIntentActivities(launch, 0).first().activityInfo.name)
        val activity = Robolectric.buildActivity(screen.asSubclass(Activity::class.java)).setup().get()
        println("Screen: ${activity.javaClass.simpleName} \"${activity.title}\"")
        print(activity.window.decorView, "")
    }

    private fun print(view: View, indent: String) {
        // Invisible and gone views are skipped along with their children; each nested level prints
        // two spaces deeper.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView) println("$indent${view.javaClass.simpleName} \"${view.text}\"" + (view.hint?.let { " hint=\"$it\"" } ?: ""))
        if (view is ViewGroup) view.children().forEach { print(it, "$indent  ") }
    }
}
