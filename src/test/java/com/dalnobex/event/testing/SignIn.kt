package com.dalnobex.event.testing

import android.content.Intent
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.annotation.StringRes
import com.dalnobex.event.R
import com.dalnobex.event.ui.home.HomePageActivity
import com.dalnobex.event.ui.login.LoginActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Logs in as registration 1001 on the login screen and waits until the app's download has opened home. */
fun signIn() {
    val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    login.findViewById<EditText>(R.id.edit_registration_id).setText("1001")
    login.findViewById<EditText>(R.id.edit_email).setText("sara@example.com")
    login.findViewById<Button>(R.id.btn_login).performClick()
    waitUntil { shadowOf(login).peekNextStartedActivity() != null }
}

/** Taps home's entry titled [title]; gives the intent it starts. */
fun openFromHome(@StringRes title: Int): Intent {
    val home = Robolectric.buildActivity(HomePageActivity::class.java).setup().get()
    val modules = home.findViewById<ViewGroup>(R.id.modules)
    (0 until modules.childCount).map { modules.getChildAt(it) as Button }
        .first { it.text == home.getString(title) }.performClick()
    return shadowOf(home).nextStartedActivity
}
