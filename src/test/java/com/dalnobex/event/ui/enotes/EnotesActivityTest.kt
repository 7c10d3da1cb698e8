/*
 * Tests notes: adding, editing and deleting a note through its screens, the field-required checks,
 * and the redirect to login when no event is active. Notes are opened from the home notes dialog,
 * which lists "New note" plus the titles of saved notes.
 */
package com.dalnobex.event.ui.enotes

import android.content.DialogInterface
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.dalnobex.event.R
import com.dalnobex.event.networking.response.notes.RMNote
import com.dalnobex.event.testing.*
import com.dalnobex.event.ui.login.LoginActivity
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class EnotesActivityTest : AppTest() {
    /**
     * Picks the item in the home notes dialog, starts the screen and idles the looper once.
     */
    private fun open(item: String) = openFromHome(R.string.notes, item, EnotesActivity::class.java).also { waitUntil { true } }

    private fun EnotesActivity.type(title: String, text: String) {
        findViewById<EditText>(R.id.edit_title).setText(title)
        findViewById<EditText>(R.id.edit_notes).setText(text)
    }

    @Test
    fun addEditAndDeleteANote() {
        signIn()
        val add = open("New note")
        add.type("Visit", "Stand 12")
        add.click(R.id.toolbar_submit)
        waitUntil { add.isFinishing }
        val note = stored<RMNote>().single()
        assertEquals("Added to your notes", toast())
        // The note carries the registration id used at sign-in, 1001, and edition 21.
        assertEquals(listOf("Visit", "Stand 12", 1001, 21), listOf(note.title, note.notes, note.userId, note.editionId))

        val edit = open("Visit")
        assertEquals("Visit" to "Stand 12", edit.text(R.id.toolbar_title) to edit.text(R.id.edit_notes))
        edit.type("Visit", "Stand 14")
        edit.click(R.id.btn_save)
        waitUntil { edit.isFinishing }
        // An update keeps the single record and sets its status to 2.
        assertEquals("Note updated" to listOf(2, "Stand 14"), toast() to stored<RMNote>().single().let { listOf(it.status, it.notes) })

        val delete = open("Visit")
        shadowOf(delete).clickMenuItem(R.id.item_delete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { delete.isFinishing }
        // Deleting keeps the record but sets its status to 3, and the home dialog then lists only
        // "New note".
        assertEquals("Note deleted" to 3, toast() to stored<RMNote>().single().status)
        home(R.string.notes)
        assertEquals(listOf("New note"), dialogItems())
    }

    @Test
    fun emptyTitleOrTextShowsFieldRequiredAndSavesNothing() {
        signIn()
        val activity = open("New note")
        val required = activity.getString(R.string.err_msg_field_required)
        // A title made only of spaces counts as empty.
        activity.type("  ", "Stand 12")
        activity.click(R.id.toolbar_submit)
        assertEquals(required, activity.findViewById<EditText>(R.id.edit_title).error)
        activity.type("Visit", "")
        activity.click(R.id.toolbar_submit)
        assertEquals(required, activity.findViewById<EditText>(R.id.edit_notes).error)
        // Idles the looper once, so any save would have landed before the check that nothing was
        // stored.
        waitUntil { true }
        assertFalse(activity.isFinishing)
        assertEquals(0, stored<RMNote>().size)
    }

    @Test
    fun withoutAnActiveEventTheScreenGoesToEventSelection() {
        // Without a sign-in no edition is stored; the toast carries the same text that
        // getActiveAppEditionId throws, and the login screen is started.
        val activity = Robolectric.buildActivity(EnotesActivity::class.java).setup().get()
        assertEquals("No event selected", toast())
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }
}
