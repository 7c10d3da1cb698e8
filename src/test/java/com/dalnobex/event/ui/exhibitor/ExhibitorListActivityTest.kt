package com.dalnobex.event.ui.exhibitor

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dalnobex.event.R
import com.dalnobex.event.testing.goOffline
import com.dalnobex.event.testing.loginAndOpenFromHome
import com.dalnobex.event.testing.shownRows
import com.dalnobex.event.ui.exhibitor.list.ExhibitorListActivity
import eventserver.EventServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ExhibitorListActivityTest {
    @Before
    fun setUp() {
        EventServer.start()
    }

    private fun open() = Robolectric.buildActivity(ExhibitorListActivity::class.java, loginAndOpenFromHome(R.string.exhibitors_title)).setup().get()

    @Test
    fun sortsShowPublishedExhibitorsUnderLetterCountryAndTypeHeaders() {
        val activity = open()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(listOf("A", "Alpha Dental", "Apex Implants", "B", "Bright Smile", "C", "Crown Labs", "S", "Smile Instruments"), shownRows(list))

        shadowOf(activity).clickMenuItem(R.id.sort_by_country)
        assertEquals(listOf("Egypt", "Crown Labs", "Jordan", "Apex Implants", "Smile Instruments", "United Arab Emirates", "Alpha Dental", "Bright Smile"), shownRows(list))

        shadowOf(activity).clickMenuItem(R.id.sort_by_type)
        assertEquals(listOf("Gold", "Alpha Dental", "Crown Labs", "Silver", "Apex Implants", "Bright Smile", "Smile Instruments"), shownRows(list))
    }

    @Test
    fun editionWithoutExhibitorsShowsEmptyLayoutAndOfflineRefreshShowsNoInternet() {
        EventServer.data.remove("RMExhibitor")
        val activity = open()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.empty_layout).visibility)
        assertEquals(activity.getString(R.string.no_record_found), ShadowToast.getTextOfLatestToast())

        goOffline()
        shadowOf(activity).clickMenuItem(R.id.sort_by_country)
        assertEquals(activity.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast())
    }
}
