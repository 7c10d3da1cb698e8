package com.dalnobex.event.ui.login

import android.view.View
import android.widget.Button
import android.widget.PopupMenu
import android.widget.EditText
import android.widget.TextView
import com.dalnobex.event.R
import com.dalnobex.event.dao.model.profile.ProfileDetail
import com.dalnobex.event.networking.response.authapp.RMAppEdition
import com.dalnobex.event.networking.response.authuser.RMRegistration
import com.dalnobex.event.testing.goOffline
import com.dalnobex.event.testing.waitUntil
import com.dalnobex.event.ui.home.HomePageActivity
import com.dalnobex.event.utils.EasyPreference
import eventserver.EventServer
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private lateinit var controller: ActivityController<LoginActivity>
    private lateinit var activity: LoginActivity

    @Before
    fun setUp() {
        EventServer.start()
        controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
        activity = controller.get()
    }

    private fun login(registrationId: String, email: String) {
        activity.findViewById<EditText>(R.id.edit_registration_id).setText(registrationId)
        activity.findViewById<EditText>(R.id.edit_email).setText(email)
        activity.findViewById<Button>(R.id.btn_login).performClick()
    }

    private fun waitForHome() {
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(HomePageActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    private fun message() = activity.findViewById<TextView>(R.id.txt_message).text.toString()

    @Test
    fun registeredUserLogsInStoresRegistrationAndProfileDownloadsAndOpensHome() {
        login("1001", "sara@example.com")
        waitForHome()
        val preferences = activity.appPreferenceManager
        assertTrue(preferences.token.isNotEmpty())
        assertFalse(preferences.isGuestUser)
        assertEquals(1001, preferences.registrationNumber)
        Realm.getDefaultInstance().use { realm ->
            assertEquals("Dubai Dental Clinic", realm.where(RMRegistration::class.java).findFirst()!!.entityName)
            assertEquals("EPSC 2026", realm.where(RMAppEdition::class.java).equalTo("appEditionId", 7).findFirst()!!.name)
        }
        val profile = EasyPreference.with(activity).getObject("user_registration_data", ProfileDetail::class.java)!!
        assertEquals("DTCM-1001", profile.dtcmCode)
    }

    @Test
    fun refusedLoginShowsTheServersMessageAndOfflineShowsNoInternet() {
        login("1001", "wrong@example.com")
        waitUntil { message().isNotEmpty() }
        assertEquals("Invalid registration number or email", message())
        assertTrue(shadowOf(activity).peekNextStartedActivity() == null)

        goOffline()
        login("1001", "sara@example.com")
        assertEquals(activity.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun guestLoginStoresGuestFlagsDownloadsAndOpensHome() {
        activity.findViewById<Button>(R.id.btn_guest_login).performClick()
        waitForHome()
        assertTrue(activity.appPreferenceManager.isGuestUser)
        assertTrue(activity.appPreferenceManager.token.isNotEmpty())
    }

    @Test
    fun continueAsGuestOpensHomeAndAFailureShowsItsMessage() {
        activity.findViewById<Button>(R.id.btn_continue_guest).performClick()
        waitForHome()
        assertTrue(activity.appPreferenceManager.isGuestUser)

        EventServer.collection("RMAppEdition").remove(0)
        activity.findViewById<Button>(R.id.btn_continue_guest).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Event not found" }
    }

    @Test
    fun downloadReportsAnUnknownTokenAndNoNetwork() {
        activity.storeValues("token", "not-a-token")
        LoginPresenter(activity, activity).downloadAllData(7, LoginActivity.downloadClasses)
        waitUntil { ShadowToast.getTextOfLatestToast() == "Session expired, please login again" }

        goOffline()
        LoginPresenter(activity, activity).downloadAllData(7, LoginActivity.downloadClasses)
        assertEquals(activity.getString(R.string.no_internet), message())
    }

    @Test
    fun switchEventMenuShowsOnlyWithMoreThanOneStoredEvent() {
        fun storeEventAndResume(appEditionId: Int): Boolean {
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction { it.insertOrUpdate(RMAppEdition().apply { this.appEditionId = appEditionId }) }
            }
            controller.pause().resume()
            waitUntil { true }
            val menu = PopupMenu(activity, View(activity)).menu
            activity.onCreateOptionsMenu(menu)
            return menu.findItem(R.id.switch_event).isVisible
        }
        assertFalse(storeEventAndResume(7))
        assertTrue(storeEventAndResume(8))
    }
}
