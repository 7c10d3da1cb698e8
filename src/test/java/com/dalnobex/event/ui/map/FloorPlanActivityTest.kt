package com.dalnobex.event.ui.map

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dalnobex.event.R
import com.dalnobex.event.testing.openFromHome
import com.dalnobex.event.testing.signIn
import com.dalnobex.event.testing.waitUntil
import com.dalnobex.event.utils.AppPreferenceManager
import eventserver.EventServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FloorPlanActivityTest {
    @Before
    fun setUp() {
        EventServer.start()
        signIn()
    }

    private fun open(intent: Intent = openFromHome(R.string.floor_plan)) =
        Robolectric.buildActivity(FloorPlanActivity::class.java, intent).setup().get()

    private fun FloorPlanActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun FloorPlanActivity.shown() = findViewById<ImageView>(R.id.img_floor_plan).drawable != null

    @Test
    fun showsTheEditionsTopPlanOrThePlanOfTheGivenId() {
        val top = open()
        waitUntil { top.text(R.id.txt_name) == "Exhibition halls" }
        val hall = open(openFromHome(R.string.floor_plan).putExtra(FloorPlanActivity.FLOOR_PLAN_ID, 2))
        waitUntil { hall.text(R.id.txt_name) == "Hall 3" }
    }

    @Test
    fun theImageIsDownloadedKeptReadFromThereAndDownloadedAgainOnARefresh() {
        var activity = open()
        waitUntil { activity.shown() }
        val file = File(activity.floorPlanDir, "floor_plan_21.png")
        assertArrayEquals(javaClass.getResourceAsStream("/eventserver/storage/floor_plan_21.png")!!.readBytes(), file.readBytes())

        file.setLastModified(1_000_000)
        activity = open()
        waitUntil { activity.shown() }
        assertEquals(1_000_000, file.lastModified())

        activity.findViewById<View>(R.id.btn_refresh).performClick()
        waitUntil { file.lastModified() != 1_000_000L }
    }

    @Test
    fun aMissingImageShowsFloorMapNotFoundAndAnEditionWithoutPlanNoFloorPlanFound() {
        val hall = open(openFromHome(R.string.floor_plan).putExtra(FloorPlanActivity.FLOOR_PLAN_ID, 2))
        waitUntil { hall.text(R.id.txt_empty) == hall.getString(R.string.floor_map_not_found) }

        hall.storeValues(AppPreferenceManager.EDITION_ID, 22)
        val other = open()
        waitUntil { other.text(R.id.txt_empty) == other.getString(R.string.no_floor_plan_found) }
    }
}
