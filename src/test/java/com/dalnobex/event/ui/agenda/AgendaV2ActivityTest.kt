/*
 * Tests the agenda screen: meetings are downloaded into Realm and listed, a screen destroyed
 * straight away stores nothing, and a refused token shows the server's message.
 */
package com.dalnobex.event.ui.agenda

import android.widget.ListView
import com.dalnobex.event.R
import com.dalnobex.event.networking.b2b.meeting.Meeting
import com.dalnobex.event.testing.*
import com.dalnobex.event.ui.agenda.list.AgendaV2Activity
import org.junit.Assert.assertEquals
import org.junit.Test
import com.dalnobex.event.utils.AppPreferenceManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

class AgendaV2ActivityTest : AppTest() {
    @Test
    fun openingDownloadsStoresAndListsTheEditionsMeetingsAndLeavingCancelsTheDownload() {
        signIn()
        val intent = openFromHome(R.string.agenda)
        // The screen is created and destroyed at once, before the download can finish.
        Robolectric.buildActivity(AgendaV2Activity::class.java, intent).create().destroy()
        // The pause and the looper idle give a cancelled download time to land, so zero stored
        // meetings shows that the cancel worked.
        Thread.sleep(500)
        waitUntil { true }
        assertEquals(0, stored<Meeting>().size)

        val list = Robolectric.buildActivity(AgendaV2Activity::class.java, intent).setup().get().findViewById<ListView>(R.id.list_meetings)
        waitUntil { list.adapter.count == 2 }
        assertEquals(
            listOf("2026-02-10 10:00 · Implant supplier meeting · Meeting room B", "2026-02-10 14:30 · Smile Instruments demo · Hall 2, stand 14"),
            (0 until 2).map { list.adapter.getItem(it) })
        assertEquals(2, stored<Meeting>().size)
    }

    @Test
    fun aRefusedTokenShowsTheServersMessage() {
        // This test does not sign in; it stores only a bad token before opening the agenda.
        AppPreferenceManager(RuntimeEnvironment.getApplication()).store(AppPreferenceManager.TOKEN, "not-a-token")
        Robolectric.buildActivity(AgendaV2Activity::class.java, openFromHome(R.string.agenda)).setup()
        waitUntil { toast() == "Session expired, please login again" }
    }
}
