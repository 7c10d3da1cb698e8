package com.dalnobex.event.ui.leads

import android.app.ProgressDialog
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.dalnobex.event.R
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMLead
import com.dalnobex.event.testing.children
import com.dalnobex.event.testing.goOffline
import com.dalnobex.event.testing.login
import com.dalnobex.event.testing.openFromHome
import com.dalnobex.event.testing.waitUntil
import com.dalnobex.event.ui.leads.registration.RegistrationActivity
import eventserver.EventServer
import eventserver.rows
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast

/** Leads: scan (typed), tag products, save, update, open a stored lead, delete. */
@RunWith(RobolectricTestRunner::class)
class RegistrationActivityTest {
    @Before
    fun setUp() {
        EventServer.start()
        login()
    }

    private fun RegistrationActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun RegistrationActivity.click(id: Int) = findViewById<View>(id).performClick()

    private fun RegistrationActivity.boxes() = findViewById<LinearLayout>(R.id.layout_products).children().map { it as CheckBox }

    private fun RegistrationActivity.scan(number: String) {
        findViewById<EditText>(R.id.edit_scan).setText(number)
        click(R.id.btn_scan)
    }

    private fun progress() = shadowOf(ShadowDialog.getLatestDialog() as ProgressDialog).message.toString()

    private fun stored() = Realm.getDefaultInstance().use { it.copyFromRealm(it.where(RMLead::class.java).findFirst()!!) }

    private fun open(extra: String, value: Any) = Robolectric.buildActivity(
        RegistrationActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), RegistrationActivity::class.java).apply {
            if (value is Int) putExtra(extra, value) else putExtra(extra, value as String)
        }).setup().get()

    @Test
    fun scanFillsANewLeadWithTheExhibitorsProductsAndAnUnknownNumberOrOfflineIsRefused() {
        val screen = openFromHome(R.string.leads, RegistrationActivity::class.java)
        screen.scan("9999")
        waitUntil { getTextOfLatestToast() == "Registration not found" }
        screen.scan("1001")
        waitUntil { screen.text(R.id.txt_registration) == "Sara Khan\nDubai Dental Clinic" }
        assertEquals(listOf("Apex locator", "Curing light", "Intraoral scanner"), screen.boxes().map { it.text.toString() })
        assertEquals(View.GONE, screen.findViewById<View>(R.id.btn_delete).visibility)

        goOffline()
        screen.scan("1001")
        assertEquals("No internet connection", getTextOfLatestToast())
    }

    @Test
    fun saveSendsAndStoresTheLeadAStoredOneOpensByIdOrRegistrationAndDeleteMarksItDeleted() {
        val screen = openFromHome(R.string.leads, RegistrationActivity::class.java)
        screen.scan("1001")
        waitUntil { screen.boxes().isNotEmpty() && screen.findViewById<View>(R.id.layout_lead).isShown }
        screen.boxes()[1].isChecked = true
        screen.findViewById<EditText>(R.id.edit_notes).setText("Wants a demo")
        screen.click(R.id.btn_save)
        assertEquals("Registering…", progress())
        waitUntil { getTextOfLatestToast() == "Lead registered" }
        val sent = EventServer.rows("leads").single()
        assertEquals("1001 301 [501] \"Wants a demo\"", "${sent["registrationId"]} ${sent["exhibitorId"]} ${sent["productIds"]} ${sent["notes"]}")
        screen.click(R.id.btn_save)
        assertEquals("Updating…", progress())
        waitUntil { getTextOfLatestToast() == "Lead updated" }
        assertEquals(2, stored().status)

        val byRegistration = open(RegistrationActivity.REGISTRATION_ID, 1001)
        assertEquals("Sara Khan\nDubai Dental Clinic", byRegistration.text(R.id.txt_registration))
        val byId = open(RegistrationActivity.LEAD_ID, stored().id)
        assertEquals("Wants a demo" to listOf(false, true, false), byId.text(R.id.edit_notes) to byId.boxes().map { it.isChecked })
        val missing = open(RegistrationActivity.LEAD_ID, "no-such-lead")
        assertEquals("Failed to fetch lead details" to true, getTextOfLatestToast() to missing.isFinishing)

        byId.click(R.id.btn_delete)
        waitUntil { byId.isFinishing }
        assertEquals("Deleted successfully" to 3, getTextOfLatestToast() to stored().status)
        assertEquals(0, EventServer.rows("leads").size)
    }
}
