package com.dalnobex.event.testing

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalnobex.event.R
import com.dalnobex.event.ui.home.HomePageActivity
import com.dalnobex.event.ui.login.LoginActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Logs in as 1001 on the login screen (which downloads the data), taps home's [module]; gives its intent. */
fun loginAndOpenFromHome(module: Int): Intent {
    val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    login.findViewById<EditText>(R.id.edit_registration_id).setText("1001")
    login.findViewById<EditText>(R.id.edit_email).setText("sara@example.com")
    login.findViewById<Button>(R.id.btn_login).performClick()
    waitUntil { shadowOf(login).peekNextStartedActivity() != null }
    val home = Robolectric.buildActivity(HomePageActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
    children(home.findViewById<LinearLayout>(R.id.modules)).first { (it as Button).text == home.getString(module) }.performClick()
    return shadowOf(home).nextStartedActivity
}

/** The texts the list shows, top to bottom: a header's title or a row's name. */
fun shownRows(list: RecyclerView): List<String> {
    val size = View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY)
    list.measure(size, size)
    list.layout(0, 0, 5000, 5000)
    return children(list).map { (it.findViewById<TextView>(R.id.section_title) ?: it.findViewById(R.id.text_name)).text.toString() }
}

private fun children(group: ViewGroup) = (0 until group.childCount).map { group.getChildAt(it) }
