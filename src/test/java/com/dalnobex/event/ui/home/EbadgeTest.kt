/*
 * Robolectric tests of the e-badge screens reached from the home page: the e-badge tab, the
 * certificates list and the full-screen badge. Most tests reach their screen through open. It
 * signs in, opens the home page on the tab with the given title and returns the newest fragment's
 * view. The View helpers then read texts, list rows, visibility or a decoded QR code from that
 * view, so one assertion can compare several fields at once. The guest test instead drives the
 * login dialog that an unregistered visitor gets.
 */
package com.dalnobex.event.ui.home

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager.LayoutParams.FLAG_SECURE
import android.widget.*
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.dalnobex.event.R
import com.dalnobex.event.testing.*
import com.dalnobex.event.ui.login.LoginActivity
import com.dalnobex.event.utils.squareprogressbar.SquareProgressView
import eventserver.EventServer
import com.google.zxing.*
import com.google.zxing.common.HybridBinarizer
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

class EbadgeTest : AppTest() {
    /**
     * Set by open and set again in the guest test, so later lines read the window, fragments and
     * started activities of the latest home page.
     */
    private lateinit var home: HomePageActivity

    /**
     * id defaults to 1001, and the guest case passes null. The returned view belongs to the last
     * fragment in the manager, so it is the opened tab only while that tab's fragment is the last
     * one added.
     */
    private fun open(title: Int, id: String? = "1001"): View {
        signIn(id)
        home = home(title)
        waitUntil { true }
        return home.supportFragmentManager.fragments.last().requireView()
    }

    /**
     * Joins the texts with '|' so that several fields fit one assertion. An empty field leaves
     * nothing after its bar, so a filled first field and an empty second one give 'x|'.
     */
    private fun View.text(vararg ids: Int) = ids.joinToString("|") { findViewById<TextView>(it).text }
    /**
     * Every row is cast to TextView, so a row of any other view type fails the cast.
     */
    private fun View.rows(id: Int) = findViewById<RecyclerView>(id).children().map { (it as TextView).text }
    /**
     * Only VISIBLE counts; INVISIBLE and GONE both give false.
     */
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Advances the main looper's clock by ms and runs the tasks that fall due within that time.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun dialogButton(which: Int) = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()

    /**
     * Needs a BitmapDrawable in the ImageView, and ZXing throws when no code is found. Fully
     * transparent pixels (alpha 0, such as 0x00000000) become -1, which is opaque white. If they
     * were left as they are, their zero colour would read as black and the code could not be told
     * apart from its background.
     */
    private fun View.decode(id: Int) = (findViewById<ImageView>(id).drawable as BitmapDrawable).bitmap.run {
        val pixels = IntArray(width * height).also { getPixels(it, 0, width, 0, 0, width, height) }
        val opaque = pixels.map { if (it ushr 24 == 0) -1 else it }.toIntArray()
        MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(width, height, opaque)))).text
    }

    @Test
    fun ebadgeTab() {
        val tab = open(R.string.e_badge)
        assertEquals(2, home.curTabId)
        assertEquals("1001", tab.decode(R.id.img_qr_code))
        assertEquals("Dr Sara Khan|Dentist|Trade visitor", tab.text(R.id.txt_name, R.id.txt_designation, R.id.txt_category_type))
        assertEquals(listOf("Conference day 1", "Gala dinner"), tab.rows(R.id.rv_priviliges))
        assertEquals(listOf("Workshop A"), tab.rows(R.id.rv_options))
        // FLAG_SECURE on the home window keeps the badge out of screenshots and off non-secure
        // displays.
        assertTrue(home.window.attributes.flags and FLAG_SECURE != 0)
    }

    @Test
    fun guestGetsTheLoginDialog() {
        // With a null id the tab shows its empty layout and the login dialog. The negative button
        // keeps the user on home, where the modules view is visible after 200 ms.
        assertTrue(open(R.string.e_badge, null).shown(R.id.empty_layout))
        dialogButton(AlertDialog.BUTTON_NEGATIVE)
        idle(200)
        assertTrue(home.window.decorView.shown(R.id.modules))

        home = home(R.string.e_badge)
        dialogButton(AlertDialog.BUTTON_POSITIVE)
        // peekNextStartedActivity leaves the intent queued, so nextStartedActivity on the next
        // line can still take it.
        waitUntil { shadowOf(home).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
    }

    @Test
    fun oldEbadgeOpensACertificateInTheBrowser() {
        val badge = open(R.string.e_badge_certificates)
        assertEquals(listOf("CPD day 1"), badge.rows(R.id.rv_certificates))
        badge.findViewById<RecyclerView>(R.id.rv_certificates).getChildAt(0).performClick()
        val intent = shadowOf(home).nextStartedActivity
        // Tapping the certificate row opens its PDF with ACTION_VIEW; action and data string are
        // compared as one pair.
        assertEquals(Intent.ACTION_VIEW to "http://localhost:18089/storage/cpd_1001.pdf", intent.action to intent.dataString)
    }

    @Test
    fun fullScreenEbadge() {
        val badge = open(R.string.e_badge_full_screen)
        assertEquals("1001", badge.decode(R.id.qrcode))
        assertEquals("Sara Khan|Dubai Dental Clinic|United Arab Emirates|VISITOR",
            badge.text(R.id.txt_full_name, R.id.txt_company_name, R.id.txt_view_country, R.id.txt_persona_type))
        val logos = badge.findViewById<LinearLayout>(R.id.images_layout).children()
        // Sponsor logos are identified by their views' tags, in layout order.
        assertEquals(listOf(502, 503, 1), logos.map { it.findViewById<View>(R.id.img_sponsor).tag })

        // 30 100 ms is just past 30 seconds. By then the progress square has run down to 0 and the
        // overlay is shown, and a tap on the overlay hides it again.
        idle(30_100)
        assertEquals(0.0, badge.findViewById<SquareProgressView>(R.id.square_progress_bar).progress, 0.0)
        assertTrue(badge.shown(R.id.overlay_include))
        badge.findViewById<View>(R.id.overlay_include).performClick()
        assertFalse(badge.shown(R.id.overlay_include))

        val dtcm = badge.findViewById<Button>(R.id.btn_view_dtcm_code)
        dtcm.performClick()
        waitUntil { true }
        // One click both relabels the button and shows the DTCM barcode, which must decode to the
        // registration number after 'DTCM-'.
        assertEquals("Hide DTCM Code!|DTCM-1001", dtcm.text.toString() + "|" + badge.decode(R.id.barcode_new))

        val right = badge.findViewById<View>(R.id.btn_right)
        // A press and then a cancel on the right button, then closing the badge. Nothing is
        // asserted after this, so these steps only have to run without throwing.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL).forEach { right.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 5f, 5f, 0)) }
        badge.findViewById<View>(R.id.btn_iv_close).performClick()
        idle(1000)
    }

    @Test
    fun noSalutationOrKnownPersonaIsLeftOut() {
        // Changes the first registration on the server before open signs in. Without a salutation
        // the name carries no title, and a 'Speaker' persona leaves the category text empty on
        // both screens.
        EventServer.collection("registrations")[0].asJsonObject.run { remove("salutation"); addProperty("mobilePersona", "Speaker") }
        assertEquals(listOf("Sara Khan|", "Sara Khan|"),
            listOf(R.string.e_badge, R.string.e_badge_certificates).map { open(it).text(R.id.txt_name, R.id.txt_category_type) })
    }
}
