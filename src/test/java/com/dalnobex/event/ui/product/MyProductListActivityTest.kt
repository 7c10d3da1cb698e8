/*
 * Tests the exhibitor's own product list: products grouped under categories with their counts,
 * publishing a product both on the server and in Realm, and the empty and refused cases.
 */
package com.dalnobex.event.ui.product

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalnobex.event.R
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMExhibitorProduct
import com.dalnobex.event.testing.*
import com.dalnobex.event.ui.product.userlist.MyProductListActivity
import eventserver.EventServer
import eventserver.rows
import org.junit.Assert.assertEquals
import org.junit.Test

class MyProductListActivityTest : AppTest() {
    /**
     * Pairs product 502's publish flag on the server with the stored one; first throws if either
     * side lacks the product.
     */
    private fun published() = EventServer.rows("RMExhibitorProduct").first { it["exhibitorProductId"].asInt == 502 }["publish"].asInt to
        stored<RMExhibitorProduct>().first { it.exhibitorProductId == 502 }.publish

    @Test
    fun myProductsListsTheExhibitorsProductsByCategoryAndPublishingChangesServerAndRow() {
        signIn("2002", "omar@example.com")
        val list = openFromHome(R.string.my_products, MyProductListActivity::class.java).findViewById<RecyclerView>(R.id.rv_products)
        waitUntil { list.rows().isNotEmpty() }
        assertEquals(listOf("Dental instruments (2)", "Apex locator", "Curing light", "Imaging (1)", "Intraoral scanner"), list.rows())
        // A lambda, so each use looks the row up again among the current row views rather than
        // keeping a view the list may rebind after publishing.
        val row = { list.rowViews().first { it.name() == "Apex locator" } }
        row().findViewById<View>(R.id.btn_publish).performClick()
        waitUntil { toast() == "Product published" }
        assertEquals(1 to 1, published())
        assertEquals("Published", row().findViewById<TextView>(R.id.txt_status).text)

        goOffline()
        row().findViewById<View>(R.id.btn_publish).performClick()
        // Offline, the click gives the no-connection toast at once and both flags stay 1.
        assertEquals("No internet connection" to (1 to 1), toast() to published())
    }

    @Test
    fun anExhibitorWithoutProductsSeesTheEmptyViewAndAVisitorIsRefused() {
        // Removing exhibitor 301's products before signing in as 2002 leaves that account with
        // none. The default signIn afterwards is an account without exhibitor access.
        EventServer.collection("RMExhibitorProduct").removeAll { it.asJsonObject["exhibitorId"].asInt == 301 }
        signIn("2002", "omar@example.com")
        val screen = openFromHome(R.string.my_products, MyProductListActivity::class.java)
        waitUntil { screen.shown(R.id.txt_empty) }
        signIn()
        openFromHome(R.string.my_products, MyProductListActivity::class.java)
        waitUntil { toast() == "This account has no exhibitor access" }
    }
}
