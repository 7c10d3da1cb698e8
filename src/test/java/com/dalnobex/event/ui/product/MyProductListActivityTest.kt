package com.dalnobex.event.ui.product

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalnobex.event.R
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMExhibitorProduct
import com.dalnobex.event.testing.goOffline
import com.dalnobex.event.testing.login
import com.dalnobex.event.testing.name
import com.dalnobex.event.testing.openFromHome
import com.dalnobex.event.testing.rows
import com.dalnobex.event.testing.waitUntil
import com.dalnobex.event.ui.product.userlist.MyProductListActivity
import eventserver.EventServer
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MyProductListActivityTest {
    @Before
    fun setUp() {
        EventServer.start()
    }

    private fun openMyProducts(): Pair<MyProductListActivity, RecyclerView> {
        val screen = openFromHome(R.string.my_products, MyProductListActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rv_products)
        waitUntil { screen.findViewById<View>(R.id.progress_bar).visibility == View.GONE }
        return screen to list
    }

    private fun serverPublish(id: Int) =
        EventServer.collection("RMExhibitorProduct").map { it.asJsonObject }.first { it["exhibitorProductId"].asInt == id }["publish"].asInt

    @Test
    fun myProductsListsTheExhibitorsProductsByCategory() {
        login()
        val (screen, list) = openMyProducts()
        assertEquals("Smile Instruments", screen.title)
        assertEquals(
            listOf("Dental instruments (2)", "Apex locator", "Curing light", "Imaging (1)", "Intraoral scanner"),
            list.rows().map { it.name() })
    }

    @Test
    fun publishingChangesServerDatabaseAndRowAndOfflineSendsNothing() {
        login()
        val (_, list) = openMyProducts()
        val row = { list.rows().first { it.name() == "Apex locator" } }
        row().findViewById<Button>(R.id.btn_publish).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Product published" }
        assertEquals(1, serverPublish(502))
        Realm.getDefaultInstance().use {
            assertEquals(1, it.where(RMExhibitorProduct::class.java).equalTo("exhibitorProductId", 502).findFirst()!!.publish)
        }
        assertEquals("Published", row().findViewById<TextView>(R.id.txt_status).text)

        goOffline()
        row().findViewById<Button>(R.id.btn_publish).performClick()
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast())
        assertEquals(1, serverPublish(502))
    }

    @Test
    fun anExhibitorWithoutProductsSeesTheEmptyViewAndAVisitorIsRefused() {
        EventServer.collection("RMExhibitorProduct").removeAll { it.asJsonObject["exhibitorId"].asInt == 301 }
        login()
        val (screen, list) = openMyProducts()
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.txt_empty).visibility)

        login("1001", "sara@example.com")
        openMyProducts()
        waitUntil { ShadowToast.getTextOfLatestToast() == "This account has no exhibitor access" }
    }
}
