package com.dalnobex.event.ui.product

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import androidx.viewpager2.widget.ViewPager2
import com.ct7ct7ct7.androidvimeoplayer.model.PlayerState
import com.ct7ct7ct7.androidvimeoplayer.view.VimeoPlayerActivity
import com.ct7ct7ct7.androidvimeoplayer.view.VimeoPlayerView
import com.dalnobex.event.R
import com.dalnobex.event.custom.AutoCompleteAsSpinner
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMExhibitorProduct
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMFavoriteProduct
import com.dalnobex.event.testing.*
import com.dalnobex.event.ui.product.create.AddProductActivity
import com.dalnobex.event.ui.product.detail.ProductDetailActivity
import com.dalnobex.event.ui.product.list.ProductListActivity
import com.dalnobex.event.ui.product.userlist.MyProductListActivity
import eventserver.EventServer
import eventserver.rows
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast

/** Add / edit / delete a product from My products; a product's detail from Products, and its image / video pages. */
@RunWith(RobolectricTestRunner::class)
class ProductEditingAndDetailTest {
    @Before
    fun setUp() {
        EventServer.start()
        login()
    }

    private fun listOf(screen: android.app.Activity) = screen.findViewById<RecyclerView>(R.id.rv_products).also { list ->
        waitUntil { list.adapter!!.itemCount > 0 }
    }

    private fun open(from: android.app.Activity, list: RecyclerView, name: String, screen: Class<out android.app.Activity>) =
        list.rows().first { it.name() == name }.performClick().let { startedFrom(from, screen) }

    private fun serverName(id: Int) = EventServer.rows("RMExhibitorProduct").firstOrNull { it["exhibitorProductId"].asInt == id }?.get("name")?.asString

    private fun storedName(id: Int) = Realm.getDefaultInstance().use {
        it.where(RMExhibitorProduct::class.java).equalTo("exhibitorProductId", id).findFirst()?.name
    }

    private fun View.click(id: Int) = findViewById<View>(id).performClick()

    private fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    @Test
    fun addEditAndDeleteAProductFromMyProductsAndOfflineSendsNothing() {
        val myProducts = openFromHome(R.string.my_products, MyProductListActivity::class.java)
        val list = listOf(myProducts)
        myProducts.findViewById<View>(R.id.btn_add).performClick()
        val add = startedFrom(myProducts, AddProductActivity::class.java).window.decorView
        val spinner = add.findViewById<AutoCompleteAsSpinner>(R.id.spinner_category)
        waitUntil { spinner.adapter != null }
        add.click(R.id.btn_save)
        assertEquals("This field is required", spinner.error)
        spinner.pick("Imaging")
        add.type(R.id.edit_name, "Panoramic X-ray")
        add.click(R.id.btn_save)
        waitUntil { serverName(506) == "Panoramic X-ray" && storedName(506) == "Panoramic X-ray" }
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(myProducts)
        assert("Panoramic X-ray" in list.rows().map { it.name() })

        val edit = open(myProducts, list, "Apex locator", AddProductActivity::class.java)
        waitUntil { edit.findViewById<EditText>(R.id.edit_name).text.toString() == "Apex locator" }
        edit.window.decorView.type(R.id.edit_name, "Apex locator Pro")
        edit.window.decorView.click(R.id.btn_save)
        waitUntil { edit.isFinishing }
        assertEquals("Apex locator Pro" to "Apex locator Pro", serverName(502) to storedName(502))

        for (name in arrayOf("Intraoral scanner", "Curing light")) {
            val delete = open(myProducts, list, name, AddProductActivity::class.java)
            waitUntil { delete.findViewById<EditText>(R.id.edit_name).text.toString() == name }
            if (name == "Curing light") goOffline()
            delete.window.decorView.click(R.id.btn_delete)
        }
        waitUntil { serverName(503) == null && storedName(503) == null }
        assertEquals("No internet connection" to "Curing light", getTextOfLatestToast() to serverName(501))
    }

    @Test
    fun productDetailTogglesTheFavouriteRegistersALeadAndItsOwnerDeletesIt() {
        val products = openFromHome(R.string.products, ProductListActivity::class.java)
        val list = listOf(products)
        products.findViewById<AutoCompleteAsSpinner>(R.id.spinner_category).pick("Dental instruments")
        val detail = open(products, list, "Curing light", ProductDetailActivity::class.java).window.decorView
        fun favourites() = Realm.getDefaultInstance().use { it.where(RMFavoriteProduct::class.java).count() }
        assertEquals("Cordless LED curing light, 1200 mW/cm2.", detail.findViewById<TextView>(R.id.txt_description).text)
        detail.click(R.id.chk_favorite)
        assertEquals("Added to favourites" to 1L, getTextOfLatestToast() to favourites())
        detail.click(R.id.chk_favorite)
        assertEquals("Removed from favourites" to 0L, getTextOfLatestToast() to favourites())

        detail.click(R.id.btn_lead)
        waitUntil { getTextOfLatestToast() == "Lead registered" }
        val lead = EventServer.rows("leads").single()
        assertEquals("301 2002 [501]", "${lead["exhibitorId"]} ${lead["registrationId"]} ${lead["productIds"]}")

        detail.click(R.id.btn_delete)
        waitUntil { serverName(501) == null && storedName(501) == null }
    }

    @Test
    fun imagePagesShowTheImageOrTheVideoAndTheFullscreenResultRestoresPositionAndState() {
        val products = openFromHome(R.string.products, ProductListActivity::class.java)
        products.findViewById<AutoCompleteAsSpinner>(R.id.spinner_category).pick("Dental instruments")
        val detail = open(products, listOf(products), "Curing light", ProductDetailActivity::class.java) as ProductDetailActivity
        fun page(index: Int) = detail.supportFragmentManager.findFragmentByTag("f$index")?.view
        fun shown(page: View?, id: Int) = page!!.findViewById<View>(id).visibility == View.VISIBLE
        waitUntil { page(0) != null }
        assertEquals(true to false, shown(page(0), R.id.img_product) to shown(page(0), R.id.vimeo_player_view))
        page(0)!!.click(R.id.img_product)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.txt_description).visibility)

        detail.findViewById<ViewPager2>(R.id.pager_images).setCurrentItem(1, false)
        waitUntil { page(1) != null }
        val player = page(1)!!.findViewById<VimeoPlayerView>(R.id.vimeo_player_view)
        assertEquals(false to 76979871, shown(page(1), R.id.img_product) to player.videoId)
        player.performClick()
        val fullscreen = shadowOf(detail).peekNextStartedActivityForResult().intent
        val activity = Robolectric.buildActivity(VimeoPlayerActivity::class.java, fullscreen).setup().get()
        (activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as VimeoPlayerView).apply { seekTo(42f); play() }
        activity.finish()
        shadowOf(detail).receiveResult(fullscreen, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        assertEquals(42f to PlayerState.PLAYING, player.currentTimeSeconds to player.playerState)
    }
}
