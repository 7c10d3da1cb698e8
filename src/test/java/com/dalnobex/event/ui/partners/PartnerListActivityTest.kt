/*
 * Tests the partner list: partners under their type headers, a case-insensitive search that leaves
 * the headers out, and a tap on a row, whose toast carries the partner's name.
 */
package com.dalnobex.event.ui.partners

import android.view.View
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.dalnobex.event.R
import com.dalnobex.event.testing.*
import com.dalnobex.event.ui.partners.list.PartnerListActivity
import org.junit.Assert.assertEquals
import org.junit.Test

class PartnerListActivityTest : AppTest() {
    @Test
    fun partnersShowUnderTypeHeadersFilterBySearchAndATapShowsThePartner() {
        signIn()
        val activity = openFromHome(R.string.partners_title, PartnerListActivity::class.java)
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Taps the row at this position among the rows shown now and returns the toast text it
        // raised.
        fun tap(row: Int): String? {
            list.rowViews()[row].findViewById<View>(R.id.item_view).performClick()
            return toast()
        }
        val all = listOf("Strategic Partner", "Gulf Dental Association", "Media Partner", "Dental Tribune", "Smile TV", "Supporting Partner", "Oral Health Society")
        assertEquals(all, list.rows())
        assertEquals("Dental news and media", list.getChildAt(3).findViewById<TextView>(R.id.text_description).text.toString())
        assertEquals("Dental Tribune" to "Oral Health Society", tap(3) to tap(6))

        val search = activity.findViewById<EditText>(R.id.edit_search)
        // Mixed case still matches both partners whose names contain 'dental'. Positions shift
        // with the filter, so tap(1) now hits a different row than it did before.
        search.setText("dENTAL")
        assertEquals(listOf("Gulf Dental Association", "Dental Tribune"), list.rows())
        assertEquals("Dental Tribune", tap(1))
        search.setText("")
        assertEquals(all, list.rows())
    }
}
