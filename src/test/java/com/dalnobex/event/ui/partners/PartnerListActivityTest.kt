package com.dalnobex.event.ui.partners

import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalnobex.event.R
import com.dalnobex.event.testing.loginAndOpenFromHome
import com.dalnobex.event.testing.shownRows
import com.dalnobex.event.ui.partners.list.PartnerListActivity
import eventserver.EventServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PartnerListActivityTest {
    private lateinit var activity: PartnerListActivity
    private lateinit var list: RecyclerView

    @Before
    fun setUp() {
        EventServer.start()
        activity = Robolectric.buildActivity(PartnerListActivity::class.java, loginAndOpenFromHome(R.string.partners_title)).setup().get()
        list = activity.findViewById(R.id.recycler_view)
    }

    private val all = listOf("Strategic Partner", "Gulf Dental Association", "Media Partner", "Dental Tribune", "Smile TV", "Supporting Partner", "Oral Health Society")

    private fun search(text: String) = activity.findViewById<EditText>(R.id.edit_search).setText(text)

    private fun tap(row: Int): String? {
        list.getChildAt(row).findViewById<View>(R.id.item_view).performClick()
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun rowsShowNameDescriptionAndLogoUnderPartnerTypeHeaders() {
        assertEquals(all, shownRows(list))
        val row = list.getChildAt(3)
        assertEquals("Dental news and media", row.findViewById<TextView>(R.id.text_description).text.toString())
        assertNotNull(row.findViewById<ImageView>(R.id.img_sponsor).drawable)
    }

    @Test
    fun searchKeepsNamesContainingTheTextIgnoringCaseAndClearingRestoresAll() {
        search("dENTAL")
        assertEquals(listOf("Gulf Dental Association", "Dental Tribune"), shownRows(list))
        val name = list.getChildAt(1).findViewById<TextView>(R.id.text_name).text as Spanned
        assertTrue(name.getSpans(0, 6, ForegroundColorSpan::class.java).isNotEmpty())
        search("")
        assertEquals(all, shownRows(list))
    }

    @Test
    fun tappingARowBelowHeadersShowsThatPartner() {
        shownRows(list)
        assertEquals("Dental Tribune", tap(3))
        assertEquals("Oral Health Society", tap(6))
        search("smile")
        shownRows(list)
        assertEquals("Smile TV", tap(0))
    }
}
