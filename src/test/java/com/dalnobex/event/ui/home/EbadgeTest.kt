package com.dalnobex.event.ui.home

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.WindowManager.LayoutParams.FLAG_SECURE
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.dalnobex.event.R
import com.dalnobex.event.helper.gallery.FullScreenEbadgeFragment
import com.dalnobex.event.testing.waitUntil
import com.dalnobex.event.ui.login.LoginActivity
import com.dalnobex.event.utils.squareprogressbar.SquareProgressView
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import eventserver.EventServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class EbadgeTest {
    @Before
    fun setUp() = EventServer.start()

    /** Logs in on the login screen (as a guest without [id]); the home screen it opens. */
    private fun home(id: String? = null, email: String = ""): HomePageActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.edit_registration_id).setText(id)
        login.findViewById<EditText>(R.id.edit_email).setText(email)
        login.findViewById<Button>(if (id == null) R.id.btn_continue_guest else R.id.btn_login).performClick()
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        return Robolectric.buildActivity(HomePageActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
    }

    private fun HomePageActivity.open(title: Int): View {
        val modules = findViewById<LinearLayout>(R.id.modules)
        (0 until modules.childCount).map { modules.getChildAt(it) as Button }.first { it.text == getString(title) }.performClick()
        waitUntil { true }
        return supportFragmentManager.fragments.last().requireView()
    }

    private fun View.text(vararg ids: Int) = ids.joinToString("|") { findViewById<TextView>(it).text }
    private fun View.rows(id: Int) = findViewById<RecyclerView>(id).let { list -> (0 until list.childCount).map { (list.getChildAt(it) as TextView).text } }
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun View.decode(id: Int) = (findViewById<ImageView>(id).drawable as BitmapDrawable).bitmap.run {
        val pixels = IntArray(width * height).also { getPixels(it, 0, width, 0, 0, width, height) }
        val opaque = pixels.map { if (it ushr 24 == 0) -1 else it }.toIntArray()
        MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(width, height, opaque)))).text
    }

    @Test
    fun ebadgeTab() {
        val home = home("1001", "sara@example.com")
        val tab = home.open(R.string.e_badge)
        assertEquals(2, home.curTabId)
        assertEquals("1001", tab.decode(R.id.img_qr_code))
        assertEquals("Dr Sara Khan|Dentist|Trade visitor", tab.text(R.id.txt_name, R.id.txt_designation, R.id.txt_category_type))
        assertEquals(listOf("Conference day 1", "Gala dinner"), tab.rows(R.id.rv_priviliges))
        assertEquals(listOf("Workshop A"), tab.rows(R.id.rv_options))
        assertTrue(home.window.attributes.flags and FLAG_SECURE != 0)

        val exhibitor = home("2002", "omar@example.com").open(R.string.e_badge)
        assertEquals("Exhibitor", exhibitor.text(R.id.txt_category_type))
        assertTrue(!exhibitor.shown(R.id.txt_options) && !exhibitor.shown(R.id.rv_options))
    }

    @Test
    fun guestGetsTheLoginDialog() {
        val home = home()
        assertTrue(home.open(R.string.e_badge).shown(R.id.empty_layout))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle(200)
        assertTrue(home.window.decorView.shown(R.id.modules))

        home.open(R.string.e_badge)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { shadowOf(home).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
    }

    @Test
    fun oldEbadgeOpensACertificateInTheBrowser() {
        val home = home("1001", "sara@example.com")
        val badge = home.open(R.string.e_badge_certificates)
        assertEquals(listOf("CPD day 1"), badge.rows(R.id.rv_certificates))
        badge.findViewById<RecyclerView>(R.id.rv_certificates).getChildAt(0).performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "http://localhost:18089/storage/cpd_1001.pdf", intent.action to intent.dataString)
    }

    @Test
    fun fullScreenEbadge() {
        val home = home("1001", "sara@example.com")
        val badge = home.open(R.string.e_badge_full_screen)
        assertEquals("1001", badge.decode(R.id.qrcode))
        assertEquals("Sara Khan|Dubai Dental Clinic|United Arab Emirates|VISITOR",
            badge.text(R.id.txt_full_name, R.id.txt_company_name, R.id.txt_view_country, R.id.txt_persona_type))
        val logos = badge.findViewById<LinearLayout>(R.id.images_layout)
        assertEquals(listOf(502, 503, 1), (0 until logos.childCount).map { logos.getChildAt(it).findViewById<View>(R.id.img_sponsor).tag })

        val progress = badge.findViewById<SquareProgressView>(R.id.square_progress_bar)
        idle(15_000)
        assertEquals(50.0, progress.progress, 1.0)
        idle(15_100)
        assertEquals(0.0, progress.progress, 0.0)
        assertTrue(badge.shown(R.id.overlay_include))
        badge.findViewById<View>(R.id.overlay_include).performClick()
        idle(3_000)
        assertEquals(90.0, progress.progress, 1.0)
        assertTrue(!badge.shown(R.id.overlay_include))

        val dtcm = badge.findViewById<Button>(R.id.btn_view_dtcm_code)
        dtcm.performClick()
        waitUntil { true }
        assertEquals("Hide DTCM Code!|DTCM-1001", dtcm.text.toString() + "|" + badge.decode(R.id.barcode_new))
        dtcm.performClick()
        assertEquals("View DTCM Code!", dtcm.text.toString())
        assertTrue(badge.shown(R.id.title_group))

        badge.findViewById<View>(R.id.qrcode).performClick()
        waitUntil { true }
        assertTrue(home.supportFragmentManager.fragments.none { it is FullScreenEbadgeFragment })
        assertEquals("Trade visitor", home.findViewById<View>(R.id.toolbar_inner_view).text(R.id.txt_category_type))

        val exhibitor = home("2002", "omar@example.com").open(R.string.e_badge_full_screen)
        assertTrue(!exhibitor.shown(R.id.btn_view_dtcm_code))
        assertEquals("Jordan", exhibitor.text(R.id.txt_view_country))
    }
}
