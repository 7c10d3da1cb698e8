/*
 * Shared helpers for Robolectric screen tests: they drive the main looper, sign in, open modules
 * from home, act on dialogs, lists and spinners, and read back stored Realm records. Several
 * helpers read the shadow's queue of started activities, where each nextStartedActivity read
 * consumes one intent.
 */
package com.dalnobex.event.testing

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.*
import androidx.annotation.*
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.dalnobex.event.R
import com.dalnobex.event.custom.*
import com.dalnobex.event.ui.home.HomePageActivity
import com.dalnobex.event.ui.login.LoginActivity
import eventserver.EventServer
import io.realm.*
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

/** Base of the screen tests: Robolectric, with the server stand-in started on fresh seed data. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @Before
    fun startServer() = EventServer.start()
}

/** Runs the main looper until [condition] holds (network and database answers arrive there). */
fun waitUntil(condition: () -> Boolean) {
    // Gives up after 10 seconds; the looper is idled once before the first check, so waitUntil {
    // true } just runs pending main-thread work.
    val end = System.currentTimeMillis() + 10_000
    shadowOf(Looper.getMainLooper()).idle()
    while (!condition()) {
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
        // The short sleep lets background threads post their results before the next idle.
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

fun goOffline() =
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

/** Logs in on the login screen (without [id]: continues as guest) and waits until the download has opened home. */
fun signIn(id: String? = "1001", email: String = "sara@example.com") {
    val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    // Drains the activities started during setup, so the wait below sees only the one the button
    // starts.
    while (shadowOf(login).nextStartedActivity != null) continue
    login.findViewById<EditText>(R.id.edit_registration_id).setText(id)
    login.findViewById<EditText>(R.id.edit_email).setText(email)
    // A null id leaves the field empty and presses the guest button instead of login.
    login.findViewById<Button>(if (id == null) R.id.btn_continue_guest else R.id.btn_login).performClick()
    waitUntil { shadowOf(login).nextStartedActivity != null }
}

fun home(@StringRes title: Int): HomePageActivity = Robolectric.buildActivity(HomePageActivity::class.java).setup().get().apply {
    // Clicks the module button whose text equals the title; if none matches, first throws.
    findViewById<ViewGroup>(R.id.modules).children().first { (it as Button).text == getString(title) }.performClick()
}

fun openFromHome(@StringRes title: Int): Intent = shadowOf(home(title)).nextStartedActivity

fun <T : Activity> openFromHome(@StringRes title: Int, screen: Class<T>): T = startedFrom(home(title), screen)

/** Opens [title] on home, picks [item] of its list and starts the screen it opens. */
fun <T : Activity> openFromHome(@StringRes title: Int, item: String, screen: Class<T>): T = home(title).let { pick(item); startedFrom(it, screen) }

fun dialogItems() = (ShadowDialog.getLatestDialog() as AlertDialog).listView.run { (0 until adapter.count).map { adapter.getItem(it) } }

fun pick(item: String) = (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, dialogItems().indexOf(item), 0)

/**
 * Builds the given screen from the next intent the source activity started and takes it through
 * create, start and resume.
 */
fun <T : Activity> startedFrom(from: Activity, screen: Class<T>): T =
    Robolectric.buildActivity(screen, shadowOf(from).nextStartedActivity).setup().get()

fun toast(): String? = ShadowToast.getTextOfLatestToast()

/**
 * Copies the records out of Realm so they stay readable after use closes the instance.
 */
inline fun <reified T : RealmModel> stored(): List<T> = Realm.getDefaultInstance().use { it.copyFromRealm(it.where(T::class.java).findAll()) }

fun Activity.click(@IdRes id: Int) = findViewById<View>(id).performClick()

fun Activity.text(@IdRes id: Int) = findViewById<TextView>(id).text.toString()

fun Activity.shown(@IdRes id: Int) = findViewById<View>(id).visibility == View.VISIBLE

fun ViewGroup.children(): List<View> = (0 until childCount).map { getChildAt(it) }

fun RecyclerView.rowViews(): List<View> {
    // Measuring and laying out at 5000 px square makes the list bind rows without a window; only
    // rows inside that area are returned.
    val size = View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY)
    measure(size, size)
    layout(0, 0, 5000, 5000)
    return children()
}

/** The texts the list shows, top to bottom: a header's title or a row's name. */
fun RecyclerView.rows() = rowViews().map { it.name() }

/**
 * A TextView gives its own text; otherwise the row's text_name is read, or failing that txt_name.
 */
fun View.name() = (this as? TextView ?: findViewById(R.id.text_name) ?: findViewById<TextView>(R.id.txt_name)).text.toString()

fun View.tap() {
    val time = SystemClock.uptimeMillis()
    // Sends real down and up touch events at (5, 5), 10 ms apart, so views that react to touches
    // rather than clicks respond.
    dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
    dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, 5f, 5f, 0))
}

fun AutoCompleteAsSpinner.pick(name: String) {
    tap()
    // Waits until the popup shows and the adapter has items before reading the latest list popup
    // that Robolectric recorded.
    waitUntil { isPopupShowing && adapter.count > 0 }
    val list = shadowOf(RuntimeEnvironment.getApplication()).latestListPopupWindow.listView as ListView
    // The first item with an equal name is picked; if none matches, first throws.
    val index = (0 until adapter.count).first { (adapter.getItem(it) as HasName).name == name }
    list.performItemClick(list.adapter.getView(index, null, list), index, index.toLong())
}
