package com.dalnobex.event.testing

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalnobex.event.R
import com.dalnobex.event.custom.AutoCompleteAsSpinner
import com.dalnobex.event.custom.HasName
import com.dalnobex.event.ui.home.HomePageActivity
import com.dalnobex.event.ui.login.LoginActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Logs in on the login screen (by default as the seed's exhibitor, 2002 of exhibitor 301) and waits for the download. */
fun login(registrationId: String = "2002", email: String = "omar@example.com") {
    val screen = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    screen.findViewById<EditText>(R.id.edit_registration_id).setText(registrationId)
    screen.findViewById<EditText>(R.id.edit_email).setText(email)
    screen.findViewById<Button>(R.id.btn_login).performClick()
    waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
}

/** Opens home, taps the module titled [title] and starts the screen it opens. */
fun <T : Activity> openFromHome(title: Int, screen: Class<T>): T {
    val home = Robolectric.buildActivity(HomePageActivity::class.java).setup().get()
    home.findViewById<ViewGroup>(R.id.modules).children().first { (it as Button).text == home.getString(title) }.performClick()
    return startedFrom(home, screen)
}

/** Starts the screen that [from] asked to open. */
fun <T : Activity> startedFrom(from: Activity, screen: Class<T>): T =
    Robolectric.buildActivity(screen, shadowOf(from).nextStartedActivity).setup().get()

/** The list's rows after a layout pass: each row as its name (or header title) text. */
fun RecyclerView.rows(): List<View> {
    measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 480, 4000)
    return children()
}

fun ViewGroup.children(): List<View> = (0 until childCount).map { getChildAt(it) }

/** Taps the spinner open and picks [name] in its list. */
fun AutoCompleteAsSpinner.pick(name: String) {
    val time = SystemClock.uptimeMillis()
    dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
    dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, 5f, 5f, 0))
    waitUntil { isPopupShowing && adapter.count > 0 }
    val list = shadowOf(RuntimeEnvironment.getApplication()).latestListPopupWindow.listView as ListView
    val index = (0 until adapter.count).first { (adapter.getItem(it) as HasName).name == name }
    list.performItemClick(list.adapter.getView(index, null, list), index, index.toLong())
}

fun View.name(): String = ((this as? TextView) ?: findViewById(R.id.txt_name)).text.toString()
