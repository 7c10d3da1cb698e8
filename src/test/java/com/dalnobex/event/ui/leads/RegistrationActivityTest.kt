/*
 * Tests the lead scanning screen for a signed-in exhibitor. A scanned registration number loads
 * the visitor and the exhibitor's products as check boxes. Saving, reopening and deleting the lead
 * are then checked both in the server's leads collection and in the stored RMLead. Screens are
 * opened from the home page's Leads dialog, where 'Scan' starts a new lead and a stored lead is
 * listed under the visitor's name.
 */
package com.dalnobex.event.ui.leads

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

class RegistrationActivityTest : AppTest() {
    @Before
    fun signInAsExhibitor() = signIn("2002", "omar@example.com")

    private fun RegistrationActivity.boxes() = findViewById<LinearLayout>(R.id.layout_products).children().map { it as CheckBox }

    private fun RegistrationActivity.scan(number: String) {
        findViewById<EditText>(R.id.edit_scan).setText(number)
        click(R.id.btn_scan)
    }

    /**
     * single() fails unless exactly one RMLead is stored, so after the delete the lead must still
     * be in the database, with status 3.
     */
    private fun lead() = stored<RMLead>().single()

    private fun open(item: String) = openFromHome(R.string.leads, item, RegistrationActivity::class.java)

    @Test
    fun scanTagSaveUpdateReopenAndDeleteALead() {
        val screen = open("Scan")
        screen.scan("1001")
        waitUntil { screen.text(R.id.txt_registration) == "Sara Khan\nDubai Dental Clinic" && screen.findViewById<View>(R.id.layout_lead).isShown }
        assertEquals(listOf("Apex locator", "Curing light", "Intraoral scanner"), screen.boxes().map { it.text.toString() })
        assertFalse(screen.shown(R.id.btn_delete))
        screen.boxes()[1].isChecked = true
        screen.findViewById<EditText>(R.id.edit_notes).setText("Wants a demo")
        screen.click(R.id.btn_save)
        waitUntil { toast() == "Lead registered" }
        val sent = EventServer.rows("leads").single()
        // The notes JSON value prints with its quotes. Ticking only the second box sends only
        // product 501.
        assertEquals("1001 301 [501] \"Wants a demo\"", "${sent["registrationId"]} ${sent["exhibitorId"]} ${sent["productIds"]} ${sent["notes"]}")
        screen.click(R.id.btn_save)
        waitUntil { toast() == "Lead updated" }
        // A second save of the same lead updates it rather than adding another, and its stored
        // status becomes 2.
        assertEquals(2, lead().status)

        val stored = open("Sara Khan")
        assertEquals("Wants a demo" to listOf(false, true, false), stored.text(R.id.edit_notes) to stored.boxes().map { it.isChecked })
        assertEquals("Sara Khan\nDubai Dental Clinic", stored.text(R.id.txt_registration))
        stored.click(R.id.btn_delete)
        waitUntil { stored.isFinishing }
        assertEquals("Deleted successfully" to 3, toast() to lead().status)
        assertEquals(0, EventServer.rows("leads").size)
        home(R.string.leads)
        // After the delete only 'Scan' is listed, so a lead with status 3 is left out of the
        // dialog.
        assertEquals(listOf("Scan"), dialogItems())
    }

    @Test
    fun anUnknownNumberAndOfflineAreRefused() {
        val screen = open("Scan")
        screen.scan("9999")
        waitUntil { toast() == "Registration not found" }
        goOffline()
        screen.scan("1001")
        // Offline, the refusal toast comes at once, with no wait needed.
        assertEquals("No internet connection", toast())
    }
}
