package com.dalnobex.event.ui.enotes

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.dalnobex.event.R
import com.dalnobex.event.networking.response.notes.RMNote
import com.dalnobex.event.testing.waitUntil
import com.dalnobex.event.ui.home.HomePageActivity
import com.dalnobex.event.ui.login.LoginActivity
import eventserver.EventServer
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EnotesActivityTest {
    @Before
    fun setUp() {
        EventServer.start()
    }

    private fun login() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.edit_registration_id).setText("1001")
        login.findViewById<EditText>(R.id.edit_email).setText("sara@example.com")
        login.findViewById<Button>(R.id.btn_login).performClick()
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
    }

    /** Opens Notes from home, as the user does. */
    private fun openNewFromHome(): EnotesActivity {
        val home = Robolectric.buildActivity(HomePageActivity::class.java).setup().get()
        val modules = home.findViewById<LinearLayout>(R.id.modules)
        (0 until modules.childCount).map { modules.getChildAt(it) as Button }
            .first { it.text == home.getString(R.string.notes) }.performClick()
        return open(shadowOf(home).nextStartedActivity)
    }

    private fun open(intent: Intent): EnotesActivity =
        Robolectric.buildActivity(EnotesActivity::class.java, intent).setup().get().also { waitUntil { true } }

    private fun openStored(id: String) =
        open(Intent(RuntimeEnvironment.getApplication(), EnotesActivity::class.java).putExtra(EnotesActivity.notesId, id))

    private fun EnotesActivity.type(title: String, text: String) {
        findViewById<EditText>(R.id.edit_title).setText(title)
        findViewById<EditText>(R.id.edit_notes).setText(text)
    }

    private fun storedNote() = Realm.getDefaultInstance().use { it.copyFromRealm(it.where(RMNote::class.java).findFirst()!!) }

    private fun addNote(): RMNote {
        val activity = openNewFromHome()
        activity.type("Visit", "Stand 12")
        activity.findViewById<View>(R.id.toolbar_submit).performClick()
        waitUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        return storedNote()
    }

    @Test
    fun newNoteIsSavedForTheUserAndEditionAndTheScreenCloses() {
        login()
        val note = addNote()
        assertEquals("Added to your notes", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Visit", "Stand 12", 1001, 21), listOf(note.title, note.notes, note.userId, note.editionId))
        assertTrue(note.id.isNotEmpty())
    }

    @Test
    fun emptyTitleOrTextShowsFieldRequiredAndSavesNothing() {
        login()
        val activity = openNewFromHome()
        val required = activity.getString(R.string.err_msg_field_required)
        val submit = activity.findViewById<View>(R.id.toolbar_submit)
        activity.type("  ", "Stand 12")
        submit.performClick()
        assertEquals(required, activity.findViewById<EditText>(R.id.edit_title).error)
        activity.type("Visit", "")
        submit.performClick()
        assertNull(activity.findViewById<EditText>(R.id.edit_title).error)
        assertEquals(required, activity.findViewById<EditText>(R.id.edit_notes).error)
        waitUntil { true }
        assertFalse(activity.isFinishing)
        Realm.getDefaultInstance().use { assertEquals(0L, it.where(RMNote::class.java).count()) }
    }

    @Test
    fun editShowsTheStoredNoteAndSavesItAsUpdated() {
        login()
        val activity = openStored(addNote().id)
        assertEquals("Visit", activity.findViewById<TextView>(R.id.toolbar_title).text.toString())
        assertTrue(activity.findViewById<TextView>(R.id.toolbar_subtitle).text.startsWith("Last updated "))
        assertEquals("Stand 12", activity.findViewById<EditText>(R.id.edit_notes).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.toolbar_submit).visibility)
        val save = activity.findViewById<View>(R.id.btn_save)
        assertEquals(View.VISIBLE, save.visibility)
        activity.type("Visit", "Stand 14")
        save.performClick()
        waitUntil { activity.isFinishing }
        assertEquals("Note updated", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(2, "Stand 14"), storedNote().let { listOf(it.status, it.notes) })
    }

    @Test
    fun deleteFromTheMenuAsksThenStoresStatusDeleted() {
        login()
        val id = addNote().id
        val newMenu = openNewFromHome().findViewById<Toolbar>(R.id.toolbar).menu
        assertFalse(newMenu.findItem(R.id.item_delete).isVisible)
        val activity = openStored(id)
        assertTrue(activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.item_delete).isVisible)
        shadowOf(activity).clickMenuItem(R.id.item_delete)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Do you want to delete this note?", dialog.findViewById<TextView>(android.R.id.message)!!.text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { activity.isFinishing }
        assertEquals("Note deleted", ShadowToast.getTextOfLatestToast())
        assertEquals(3, storedNote().status)
    }

    @Test
    fun withoutAnActiveEventTheScreenGoesToEventSelection() {
        val activity = open(Intent(RuntimeEnvironment.getApplication(), EnotesActivity::class.java))
        assertEquals("No event selected", ShadowToast.getTextOfLatestToast())
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }
}
