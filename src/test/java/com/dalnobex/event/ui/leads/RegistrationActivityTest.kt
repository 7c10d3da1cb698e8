package com.dalnobex.event.ui.leads

import android.content.Intent
import android.view.View
import android.widget.*
import com.dalnobex.event.R
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMLead
import com.dalnobex.event.testing.*
import com.dalnobex.event.ui.leads.registration.RegistrationActivity
import eventserver.EventServer
import eventserver.rows
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.robolectric.*

class RegistrationActivityTest : AppTest() {
    @Before
    fun signInAsExhibitor() = signIn("2002", "omar@example.com")

    private fun RegistrationActivity.boxes() = findViewById<LinearLayout>(R.id.layout_products).children().map { it as CheckBox }

    private fun RegistrationActivity.scan(number: String) {
        findViewById<EditText>(R.id.edit_scan).setText(number)
        click(R.id.btn_scan)
    }

    private fun lead() = stored<RMLead>().single()

    private fun open(extras: Intent.() -> Unit) = Robolectric.buildActivity(RegistrationActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), RegistrationActivity::class.java).apply(extras)).setup().get()

    @Test
    fun scanTagSaveUpdateReopenAndDeleteALead() {
        val screen = openFromHome(R.string.leads, RegistrationActivity::class.java)
        screen.scan("1001")
        waitUntil { screen.text(R.id.txt_registration) == "Sara Khan\nDubai Dental Clinic" && screen.findViewById<View>(R.id.layout_lead).isShown }
        assertEquals(listOf("Apex locator", "Curing light", "Intraoral scanner"), screen.boxes().map { it.text.toString() })
        assertFalse(screen.shown(R.id.btn_delete))
        screen.boxes()[1].isChecked = true
        screen.findViewById<EditText>(R.id.edit_notes).setText("Wants a demo")
        screen.click(R.id.btn_save)
        waitUntil { toast() == "Lead registered" }
        val sent = EventServer.rows("leads").single()
        assertEquals("1001 301 [501] \"Wants a demo\"", "${sent["registrationId"]} ${sent["exhibitorId"]} ${sent["productIds"]} ${sent["notes"]}")
        screen.click(R.id.btn_save)
        waitUntil { toast() == "Lead updated" }
        assertEquals(2, lead().status)

        val byRegistration = open { putExtra(RegistrationActivity.REGISTRATION_ID, 1001) }
        assertEquals("Sara Khan\nDubai Dental Clinic", byRegistration.text(R.id.txt_registration))
        val byId = open { putExtra(RegistrationActivity.LEAD_ID, lead().id) }
        assertEquals("Wants a demo" to listOf(false, true, false), byId.text(R.id.edit_notes) to byId.boxes().map { it.isChecked })
        byId.click(R.id.btn_delete)
        waitUntil { byId.isFinishing }
        assertEquals("Deleted successfully" to 3, toast() to lead().status)
        assertEquals(0, EventServer.rows("leads").size)
    }

    @Test
    fun anUnknownNumberAMissingLeadAndOfflineAreRefused() {
        val screen = openFromHome(R.string.leads, RegistrationActivity::class.java)
        screen.scan("9999")
        waitUntil { toast() == "Registration not found" }
        val missing = open { putExtra(RegistrationActivity.LEAD_ID, "no-such-lead") }
        assertEquals("Failed to fetch lead details" to true, toast() to missing.isFinishing)
        goOffline()
        screen.scan("1001")
        assertEquals("No internet connection", toast())
    }
}
