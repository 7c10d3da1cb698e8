/*
 * Tests FloorPlanActivity opened from the home page's floor-plan item. It checks which plan and
 * which empty message are shown. It also checks that the plan image is saved to a file, shown from
 * that file on a later open and fetched again on refresh.
 */
package com.dalnobex.event.ui.map

import android.view.View
import android.widget.ImageView
import android.widget.PopupMenu
import com.dalnobex.event.R
import com.dalnobex.event.testing.*
import com.dalnobex.event.utils.AppPreferenceManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

class FloorPlanActivityTest : AppTest() {
    /**
     * Built from the intent that openFromHome gives for the floor-plan item; setup() runs the
     * activity up to resume.
     */
    private fun open() = Robolectric.buildActivity(FloorPlanActivity::class.java, openFromHome(R.string.floor_plan)).setup().get()

    private fun FloorPlanActivity.imageShown() = findViewById<ImageView>(R.id.img_floor_plan).drawable != null

    @Test
    fun showsTheEditionsTopPlanOrThePlanOfTheGivenIdOrWhatIsMissing() {
        signIn()
        val top = open()
        waitUntil { top.text(R.id.txt_name) == "Exhibition halls" }
        assertEquals("Hall 3", PopupMenu(top, View(top)).menu.also { top.onCreateOptionsMenu(it) }.findItem(2).title)
        shadowOf(top).clickMenuItem(2)
        val hall = startedFrom(top, FloorPlanActivity::class.java)
        // The hall picked from the menu has no image, which gives floor_map_not_found. An edition
        // with no plan at all (22 below) gives no_floor_plan_found instead.
        waitUntil { hall.text(R.id.txt_name) == "Hall 3" && hall.text(R.id.txt_empty) == hall.getString(R.string.floor_map_not_found) }

        hall.storeValues(AppPreferenceManager.EDITION_ID, 22)
        val other = open()
        waitUntil { other.text(R.id.txt_empty) == other.getString(R.string.no_floor_plan_found) }
    }

    @Test
    fun theImageIsDownloadedKeptReadFromThereAndDownloadedAgainOnARefresh() {
        signIn()
        var activity = open()
        waitUntil { activity.imageShown() }
        val file = File(activity.floorPlanDir, "floor_plan_21.png")
        assertArrayEquals(javaClass.getResourceAsStream("/eventserver/storage/floor_plan_21.png")!!.readBytes(), file.readBytes())

        // A fixed modification time marks the file. If it is unchanged after reopening, the file
        // was read and not rewritten; if it changes after refresh, a new download took place.
        file.setLastModified(1_000_000)
        activity = open()
        waitUntil { activity.imageShown() }
        assertEquals(1_000_000, file.lastModified())
        activity.click(R.id.btn_refresh)
        waitUntil { file.lastModified() != 1_000_000L }
    }
}
