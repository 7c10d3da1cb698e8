/*
 * Tests the product editor and the product detail screen for a signed-in exhibitor. Rows are
 * opened through openRow. It waits for a name to appear in rv_products, taps that row and returns
 * the activity the tap started. Each change is then checked with names, where a null-to-null pair
 * means the product is gone from both sides. The detail test also walks the image and video pages
 * and takes the video through the fullscreen player and its result.
 */
package com.dalnobex.event.ui.product

import android.app.Activity
import android.view.*
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ct7ct7ct7.androidvimeoplayer.model.PlayerState
import com.ct7ct7ct7.androidvimeoplayer.view.*
import com.dalnobex.event.R
import com.dalnobex.event.custom.AutoCompleteAsSpinner
import com.dalnobex.event.networking.response.syncresponse.exhibitor.*
import com.dalnobex.event.testing.*
import com.dalnobex.event.ui.product.create.AddProductActivity
import com.dalnobex.event.ui.product.detail.ProductDetailActivity
import com.dalnobex.event.ui.product.list.ProductListActivity
import com.dalnobex.event.ui.product.userlist.MyProductListActivity
import eventserver.EventServer
import eventserver.rows
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ProductEditingAndDetailTest : AppTest() {
    @Before
    fun signInAsExhibitor() = signIn("2002", "omar@example.com")

    /**
     * Uses the View name() helper on each row. The wait comes first because the list may not hold
     * the row yet.
     */
    private fun <T : Activity> Activity.openRow(name: String, screen: Class<T>): T {
        val list = findViewById<RecyclerView>(R.id.rv_products)
        waitUntil { name in list.rows() }
        list.rowViews().first { it.name() == name }.performClick()
        return startedFrom(this, screen)
    }

    /** Product [id]'s name on the server and in the database. */
    private fun names(id: Int) = EventServer.rows("RMExhibitorProduct").firstOrNull { it["exhibitorProductId"].asInt == id }?.get("name")?.asString to
        stored<RMExhibitorProduct>().firstOrNull { it.exhibitorProductId == id }?.name

    /**
     * Has an Activity receiver, so it does not clash with the View name() that openRow uses on
     * rows.
     */
    private fun Activity.name() = findViewById<EditText>(R.id.edit_name)

    @Test
    fun editAddAndDeleteAProductFromMyProducts() {
        val myProducts = openFromHome(R.string.my_products, MyProductListActivity::class.java)
        val edit = myProducts.openRow("Apex locator", AddProductActivity::class.java)
        waitUntil { edit.name().text.toString() == "Apex locator" }
        edit.name().setText("Apex locator Pro")
        edit.click(R.id.btn_save)
        waitUntil { edit.isFinishing }
        assertEquals("Apex locator Pro" to "Apex locator Pro", names(502))

        myProducts.click(R.id.btn_add)
        val add = startedFrom(myProducts, AddProductActivity::class.java)
        val spinner = add.findViewById<AutoCompleteAsSpinner>(R.id.spinner_category)
        waitUntil { spinner.adapter != null }
        add.click(R.id.btn_save)
        // Saving with no category chosen sets the spinner's error and saves nothing.
        assertEquals("This field is required", spinner.error)
        spinner.pick("Imaging")
        add.name().setText("Panoramic X-ray")
        add.click(R.id.btn_save)
        // The new product is expected under id 506 on the server and in Realm.
        waitUntil { names(506) == "Panoramic X-ray" to "Panoramic X-ray" }

        val delete = myProducts.openRow("Intraoral scanner", AddProductActivity::class.java)
        waitUntil { delete.name().text.toString() == "Intraoral scanner" }
        delete.click(R.id.btn_delete)
        waitUntil { names(503) == null to null }
    }

    @Test
    fun productDetailWithFavouriteLeadImageAndVideoPagesAndTheOwnersDelete() {
        val products = openFromHome(R.string.products, ProductListActivity::class.java)
        products.findViewById<AutoCompleteAsSpinner>(R.id.spinner_category).pick("Dental instruments")
        val detail = products.openRow("Curing light", ProductDetailActivity::class.java)
        assertEquals("Cordless LED curing light, 1200 mW/cm2.", detail.findViewById<TextView>(R.id.txt_description).text)
        detail.click(R.id.chk_favorite)
        // The favourite is in Realm as soon as the toast shows, with no wait.
        assertEquals("Added to favourites" to 1, toast() to stored<RMFavoriteProduct>().size)
        detail.click(R.id.btn_lead)
        waitUntil { toast() == "Lead registered" }
        detail.click(R.id.btn_lead)
        waitUntil { toast() == "Lead updated" }
        val lead = EventServer.rows("leads").single()
        // Two taps on the lead button register and then update a single lead. The exhibitor is
        // 301, and the signed-in 2002 is the registration.
        assertEquals("301 2002 [501]", "${lead["exhibitorId"]} ${lead["registrationId"]} ${lead["productIds"]}")

        // ViewPager2 tags each page fragment 'f' plus its item id, here the position. So page(i)
        // is the view of page i, or null until that page is created.
        fun page(index: Int) = detail.supportFragmentManager.findFragmentByTag("f$index")?.view
        fun shown(page: View?, id: Int) = page!!.findViewById<View>(id).visibility == View.VISIBLE
        waitUntil { page(0) != null }
        assertEquals(true to false, shown(page(0), R.id.img_product) to shown(page(0), R.id.vimeo_player_view))
        page(0)!!.findViewById<View>(R.id.img_product).performClick()
        assertEquals(View.GONE, detail.findViewById<View>(R.id.txt_description).visibility)
        // false jumps to the page without a smooth scroll.
        detail.findViewById<ViewPager2>(R.id.pager_images).setCurrentItem(1, false)
        waitUntil { page(1) != null }
        val player = page(1)!!.findViewById<VimeoPlayerView>(R.id.vimeo_player_view)
        assertEquals(false to 76979871, shown(page(1), R.id.img_product) to player.videoId)
        player.performClick()
        // The tap on the player started the fullscreen activity for a result. That intent is used
        // both to build the activity and, below, as the request the result answers.
        val fullscreen = shadowOf(detail).peekNextStartedActivityForResult().intent
        val activity = Robolectric.buildActivity(VimeoPlayerActivity::class.java, fullscreen).setup().get()
        (activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as VimeoPlayerView).apply { seekTo(42f); play() }
        activity.finish()
        // Feeds the fullscreen activity's result code and intent back to the detail. The detail
        // must then restore position 42 and the playing state on its own player.
        shadowOf(detail).receiveResult(fullscreen, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        assertEquals(42f to PlayerState.PLAYING, player.currentTimeSeconds to player.playerState)

        detail.click(R.id.btn_delete)
        // As owner, the exhibitor can delete the product from its detail screen.
        waitUntil { names(501) == null to null }
    }
}
