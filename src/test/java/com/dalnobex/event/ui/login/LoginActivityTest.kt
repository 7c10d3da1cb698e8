/*
 * Tests LoginActivity: login with a registration number and email, the guest paths, the data
 * download done by LoginPresenter and the menu item for switching events. Success shows as
 * HomePageActivity being started, read from the shadow's queue of started activities. The tests
 * then check what was saved in the app preferences or in Realm. Failures are read from the message
 * view or from a toast.
 */
package com.dalnobex.event.ui.login

import android.view.View
import android.widget.EditText
import android.widget.PopupMenu
import com.dalnobex.event.R
import com.dalnobex.event.networking.response.authapp.RMAppEdition
import com.dalnobex.event.networking.response.authuser.RMRegistration
import com.dalnobex.event.networking.response.syncresponse.partners.RMPartner
import com.dalnobex.event.testing.*
import com.dalnobex.event.ui.home.HomePageActivity
import eventserver.EventServer
import io.realm.Realm
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class LoginActivityTest : AppTest() {
    /**
     * Lazy, so the activity is built on first use in each test. setup() takes it through create,
     * start and resume. The controller is kept so the menu test can pause and resume the activity.
     */
    private val controller by lazy { Robolectric.buildActivity(LoginActivity::class.java).setup() }
    private val activity by lazy { controller.get() }

    private fun login(registrationId: String, email: String) {
        activity.findViewById<EditText>(R.id.edit_registration_id).setText(registrationId)
        activity.findViewById<EditText>(R.id.edit_email).setText(email)
        activity.click(R.id.btn_login)
    }

    /**
     * The wait only peeks, and nextStartedActivity then removes the intent. A later call therefore
     * waits for a new start rather than seeing the old one.
     */
    private fun waitForHome() {
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(HomePageActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun registeredUserLogsInDownloadsTheEventAndOpensHome() {
        login("1001", "sara@example.com")
        waitForHome()
        val preferences = activity.appPreferenceManager
        assertEquals(1001 to false, preferences.registrationNumber to preferences.isGuestUser)
        assertTrue(preferences.token.isNotEmpty())
        assertEquals("Dubai Dental Clinic", stored<RMRegistration>().first().entityName)
        // single fails unless exactly one stored edition has id 7.
        assertEquals("EPSC 2026", stored<RMAppEdition>().single { it.appEditionId == 7 }.name)
    }

    @Test
    fun refusedLoginShowsTheServersMessageAndOfflineShowsNoInternet() {
        login("1001", "wrong@example.com")
        waitUntil { activity.text(R.id.txt_message).isNotEmpty() }
        assertEquals("Invalid registration number or email", activity.text(R.id.txt_message))
        assertNull(shadowOf(activity).peekNextStartedActivity())
        goOffline()
        login("1001", "sara@example.com")
        // Offline, the refusal is a toast shown at once, unlike the server's refusal, which fills
        // the message view.
        assertEquals(activity.getString(R.string.no_internet), toast())
    }

    @Test
    fun guestLoginAndContinueAsGuestOpenHomeAsAGuest() {
        activity.click(R.id.btn_continue_guest)
        waitForHome()
        assertEquals(4, stored<RMPartner>().size)
        login("1001", "sara@example.com")
        waitForHome()
        activity.click(R.id.btn_guest_login)
        waitForHome()
        assertTrue(activity.appPreferenceManager.run { isGuestUser && token.isNotEmpty() })
        // A new HomePageActivity is built only to read the greeting that the guest session
        // produces.
        assertEquals("Welcome, Guest", Robolectric.buildActivity(HomePageActivity::class.java).setup().get().text(R.id.txt_welcome))
        // With the first edition removed from the server, continuing as a guest finds no event.
        EventServer.collection("RMAppEdition").remove(0)
        activity.click(R.id.btn_continue_guest)
        waitUntil { toast() == "Event not found" }
    }

    @Test
    fun downloadReportsAnUnknownTokenAndNoNetwork() {
        activity.storeValues("token", "not-a-token")
        // downloadAllData is called directly for edition 7 with the activity's download classes. A
        // rejected token shows as a toast, while offline the message view is set instead.
        LoginPresenter(activity, activity).downloadAllData(7, LoginActivity.downloadClasses)
        waitUntil { toast() == "Session expired, please login again" }
        goOffline()
        LoginPresenter(activity, activity).downloadAllData(7, LoginActivity.downloadClasses)
        assertEquals(activity.getString(R.string.no_internet), activity.text(R.id.txt_message))
    }

    @Test
    fun switchEventMenuShowsOnlyWithMoreThanOneStoredEvent() {
        // Adds edition 7 and then edition 8 to Realm. After each insert the activity is paused and
        // resumed, and its options menu is built into a fresh menu. The list therefore holds the
        // switch item's visibility with one stored edition and then with two.
        val shown = listOf(7, 8).map { appEditionId ->
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction { it.insertOrUpdate(RMAppEdition().apply { this.appEditionId = appEditionId; name = "E$appEditionId"; editionId = 24 }) }
            }
            controller.pause().resume()
            waitUntil { true }
            val menu = PopupMenu(activity, View(activity)).menu
            activity.onCreateOptionsMenu(menu)
            menu.findItem(R.id.switch_event).isVisible
        }
        assertEquals(listOf(false, true), shown)
        shadowOf(activity).clickMenuItem(R.id.switch_event)
        pick("E8")
        waitForHome()
        // Picking E8 makes it the active edition and takes its edition id, 24.
        assertEquals(8 to 24, activity.appPreferenceManager.run { activeAppEditionId to editionId })
    }
}
