package com.dalnobex.event.ui.agenda

import android.os.Looper
import android.widget.ListView
import com.dalnobex.event.R
import com.dalnobex.event.networking.b2b.meeting.Meeting
import com.dalnobex.event.testing.openFromHome
import com.dalnobex.event.testing.signIn
import com.dalnobex.event.testing.waitUntil
import com.dalnobex.event.ui.agenda.list.AgendaV2Activity
import com.dalnobex.event.utils.AppPreferenceManager
import eventserver.EventServer
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AgendaV2ActivityTest {
    @Before
    fun setUp() = EventServer.start()

    private fun storedMeetings() = Realm.getDefaultInstance().use { it.where(Meeting::class.java).count() }

    @Test
    fun openingDownloadsStoresAndListsTheEditionsMeetingsAndLeavingCancelsTheDownload() {
        signIn()
        val intent = openFromHome(R.string.agenda)
        Robolectric.buildActivity(AgendaV2Activity::class.java, intent).create().destroy()
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0L, storedMeetings())

        val list = Robolectric.buildActivity(AgendaV2Activity::class.java, intent).setup().get()
            .findViewById<ListView>(R.id.list_meetings)
        waitUntil { list.adapter.count == 2 }
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        assertEquals(
            listOf("2026-02-10 10:00 · Implant supplier meeting · Meeting room B", "2026-02-10 14:30 · Smile Instruments demo · Hall 2, stand 14"),
            (0 until 2).map { list.adapter.getItem(it) })
        assertEquals(2L, storedMeetings())
    }

    @Test
    fun aRefusedTokenShowsTheServersMessage() {
        AppPreferenceManager(RuntimeEnvironment.getApplication()).store(AppPreferenceManager.TOKEN, "not-a-token")
        Robolectric.buildActivity(AgendaV2Activity::class.java, openFromHome(R.string.agenda)).setup()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Session expired, please login again" }
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing)
    }
}
