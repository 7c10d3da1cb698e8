/*
 * Tests the speaker list: the category dropdown, the speakers of the chosen category under letter
 * headers, the favourites list and the speaker detail dialog loaded from the server. activity,
 * spinner and list are getters over controller. They therefore follow the new controller when open
 * builds another activity within the same test.
 */
package com.dalnobex.event.ui.speaker

import android.app.ProgressDialog
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dalnobex.event.R
import com.dalnobex.event.custom.AutoCompleteAsSpinner
import com.dalnobex.event.custom.HasName
import com.dalnobex.event.testing.*
import com.dalnobex.event.ui.speaker.list.SpeakerListActivity
import eventserver.EventServer
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog

class SpeakerListActivityTest : AppTest() {
    private lateinit var controller: ActivityController<SpeakerListActivity>
    private val activity get() = controller.get()
    private val spinner get() = activity.findViewById<AutoCompleteAsSpinner>(R.id.spinner_category)
    private val list get() = activity.findViewById<RecyclerView>(R.id.recycler_speakers)

    private fun open() {
        signIn()
        controller = Robolectric.buildActivity(SpeakerListActivity::class.java, openFromHome(R.string.speakers)).setup()
    }

    @Test
    fun categoryDropdownIsFilledDisabledWhileLoadingAndHiddenWithFewerThanTwoCategories() {
        signIn()
        // Only create() is run so that the spinner can be read before start and resume; it stays
        // disabled until the categories have loaded.
        controller = Robolectric.buildActivity(SpeakerListActivity::class.java, openFromHome(R.string.speakers)).create()
        assertFalse(spinner.isEnabled)
        controller.start().resume().visible()
        waitUntil { spinner.isEnabled }
        assertEquals(listOf("Implantology", "Orthodontics", "Pediatric Dentistry"),
            (0 until spinner.adapter.count).map { (spinner.adapter.getItem(it) as HasName).name })
        // The first category is chosen by default.
        assertEquals("Implantology", spinner.text.toString())
        assertEquals(View.VISIBLE, spinner.visibility)

        // With a single course left on the server, the reopened list shows that course's speakers
        // and the dropdown is hidden.
        EventServer.collection("RMSessionCourse").removeAll { it.asJsonObject["name"].asString != "Orthodontics" }
        open()
        waitUntil { list.rows() == listOf("L", "Lina Aziz") }
        assertEquals(View.GONE, spinner.visibility)
    }

    @Test
    fun pickingACategoryListsItsSpeakersUnderLetterHeadersOrTheEmptyLayout() {
        open()
        waitUntil { list.rows() == listOf("A", "Adam Price", "Amal Nasser", "K", "Karim Saleh") }
        spinner.pick("Orthodontics")
        waitUntil { list.rows() == listOf("L", "Lina Aziz") }
        spinner.pick("Pediatric Dentistry")
        // A category without speakers shows txt_empty and hides the list.
        waitUntil { activity.shown(R.id.txt_empty) }
        assertFalse(activity.shown(R.id.recycler_speakers))
    }

    @Test
    fun favouritesListsTheFavouriteSpeakers() {
        open()
        activity.click(R.id.btn_favourites)
        // The favourites list has no letter headers.
        waitUntil { list.rows() == listOf("Amal Nasser", "Lina Aziz") }
    }

    @Test
    fun tappingASpeakerShowsTheirDetailFromTheServerAndLeavingCancelsTheCall() {
        open()
        waitUntil { list.rows().isNotEmpty() }
        fun tap(name: String) = list.rowViews().first { it.name() == name }.performClick()
        tap("Amal Nasser")
        waitUntil { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title == "Amal Nasser" }
        // The dialog's title is the speaker's name, and its message puts role, organisation and
        // country on separate lines.
        assertEquals("Prosthodontist\nGulf Dental Academy\nLebanon", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)

        tap("Adam Price")
        // The activity is destroyed while the second speaker's detail is still loading. Waiting
        // half a second and running the main looper then lets any late response arrive. The latest
        // dialog is still the ProgressDialog, a subclass of AlertDialog, so no detail dialog was
        // opened.
        controller.pause().stop().destroy()
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() is ProgressDialog)
    }
}
