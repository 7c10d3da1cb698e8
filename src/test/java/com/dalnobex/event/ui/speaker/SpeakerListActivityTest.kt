package com.dalnobex.event.ui.speaker

import android.app.ProgressDialog
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalnobex.event.R
import com.dalnobex.event.custom.AutoCompleteAsSpinner
import com.dalnobex.event.custom.HasName
import com.dalnobex.event.testing.openFromHome
import com.dalnobex.event.testing.signIn
import com.dalnobex.event.testing.waitUntil
import com.dalnobex.event.ui.speaker.list.SpeakerListActivity
import eventserver.EventServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class SpeakerListActivityTest {
    private lateinit var controller: ActivityController<SpeakerListActivity>
    private val activity get() = controller.get()
    private val spinner get() = activity.findViewById<AutoCompleteAsSpinner>(R.id.spinner_category)

    @Before
    fun setUp() = EventServer.start()

    private fun open() {
        signIn()
        controller = Robolectric.buildActivity(SpeakerListActivity::class.java, openFromHome(R.string.speakers)).setup()
    }

    private fun rowViews(): List<View> {
        val list = activity.findViewById<RecyclerView>(R.id.recycler_speakers)
        val spec = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY)
        list.measure(spec, spec)
        list.layout(0, 0, 2000, 2000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun rows() = rowViews().map { (it.findViewById<TextView>(R.id.text_name) ?: it as TextView).text.toString() }

    private fun pick(name: String) {
        spinner.showDropDown()
        val list = shadowOf(RuntimeEnvironment.getApplication()).latestListPopupWindow.listView as ListView
        val i = (0 until list.adapter.count).first { (list.adapter.getItem(it) as HasName).name == name }
        list.performItemClick(list.adapter.getView(i, null, list), i, i.toLong())
    }

    @Test
    fun categoryDropdownIsFilledDisabledWhileLoadingAndHiddenWithFewerThanTwoCategories() {
        signIn()
        controller = Robolectric.buildActivity(SpeakerListActivity::class.java, openFromHome(R.string.speakers)).create()
        assertFalse(spinner.isEnabled)
        controller.start().resume().visible()
        waitUntil { spinner.isEnabled }
        assertEquals(listOf("Implantology", "Orthodontics", "Pediatric Dentistry"),
            (0 until spinner.adapter.count).map { (spinner.adapter.getItem(it) as HasName).name })
        assertEquals("Implantology", spinner.text.toString())
        assertEquals(View.VISIBLE, spinner.visibility)

        EventServer.collection("RMSessionCourse").removeAll { it.asJsonObject["name"].asString != "Orthodontics" }
        open()
        waitUntil { rows() == listOf("L", "Lina Aziz") }
        assertEquals(View.GONE, spinner.visibility)
    }

    @Test
    fun pickingACategoryListsItsSpeakersUnderLetterHeadersOrTheEmptyLayout() {
        open()
        waitUntil { rows() == listOf("A", "Adam Price", "Amal Nasser", "K", "Karim Saleh") }
        pick("Orthodontics")
        waitUntil { rows() == listOf("L", "Lina Aziz") }
        pick("Pediatric Dentistry")
        waitUntil { activity.findViewById<View>(R.id.txt_empty).visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.recycler_speakers).visibility)
    }

    @Test
    fun favouritesListsTheFavouriteSpeakers() {
        open()
        activity.findViewById<View>(R.id.btn_favourites).performClick()
        waitUntil { rows() == listOf("Amal Nasser", "Lina Aziz") }
    }

    @Test
    fun tappingASpeakerShowsTheirDetailFromTheServerAndLeavingCancelsTheCall() {
        open()
        waitUntil { rows().isNotEmpty() }
        fun tap(name: String) = rowViews().first { it.findViewById<TextView>(R.id.text_name)?.text == name }.performClick()
        tap("Amal Nasser")
        waitUntil { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title == "Amal Nasser" }
        assertEquals("Prosthodontist\nGulf Dental Academy\nLebanon", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)

        tap("Adam Price")
        controller.pause().stop().destroy()
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() is ProgressDialog)
    }
}
