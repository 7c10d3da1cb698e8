/*
 * Tests the exhibitor list: sorting by letter, by country and by type each shows header rows above
 * their exhibitors, and an edition without exhibitors shows the empty layout.
 */
package com.dalnobex.event.ui.exhibitor

import androidx.recyclerview.widget.RecyclerView
import com.dalnobex.event.R
import com.dalnobex.event.testing.*
import com.dalnobex.event.ui.exhibitor.list.ExhibitorListActivity
import eventserver.EventServer
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ExhibitorListActivityTest : AppTest() {
    private fun open(): ExhibitorListActivity {
        signIn()
        return openFromHome(R.string.exhibitors_title, ExhibitorListActivity::class.java)
    }

    @Test
    fun sortsShowPublishedExhibitorsUnderLetterCountryAndTypeHeaders() {
        val activity = open()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // rows() interleaves headers and names, so each single letter is a header over the names
        // that start with it.
        assertEquals(listOf("A", "Alpha Dental", "Apex Implants", "B", "Bright Smile", "C", "Crown Labs", "S", "Smile Instruments"), list.rows())
        shadowOf(activity).clickMenuItem(R.id.sort_by_country)
        // Country headers come in alphabetical order, each above its own exhibitors.
        assertEquals(listOf("Egypt", "Crown Labs", "Jordan", "Apex Implants", "Smile Instruments", "United Arab Emirates", "Alpha Dental", "Bright Smile"), list.rows())
        shadowOf(activity).clickMenuItem(R.id.sort_by_type)
        assertEquals(listOf("Gold", "Alpha Dental", "Crown Labs", "Silver", "Apex Implants", "Bright Smile", "Smile Instruments"), list.rows())
    }

    @Test
    fun editionWithoutExhibitorsShowsTheEmptyLayoutAndAnOfflineRefreshNoInternet() {
        // Removing the exhibitor records from the server data before sign-in leaves the edition
        // with none.
        EventServer.data.remove("RMExhibitor")
        val activity = open()
        assertTrue(activity.shown(R.id.empty_layout))
        assertEquals(activity.getString(R.string.no_record_found), toast())
        goOffline()
        // Changing the sort while offline makes the screen report no internet.
        shadowOf(activity).clickMenuItem(R.id.sort_by_country)
        assertEquals(activity.getString(R.string.no_internet), toast())
    }
}
