/*
 * Builds the home screen: a welcome line, then one button for each entry in modules, which runs
 * that entry's action when tapped. An action either starts another activity, opens a pick-list of
 * stored notes or leads, or puts a fragment into the toolbar_inner_view container. showInContainer
 * swaps that container with the module buttons, so only one of the two is visible. curTabId
 * records the shown tab, so Back first returns to tab 0 before it leaves the screen.
 */
package com.dalnobex.event.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.dalnobex.event.R
import com.dalnobex.event.dao.db.RealmSingleton
import com.dalnobex.event.dao.local.LoginDao
import com.dalnobex.event.networking.response.authuser.RMRegistration
import com.dalnobex.event.networking.response.notes.RMNote
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMLead
import com.dalnobex.event.helper.gallery.FullScreenEbadgeFragment
import com.dalnobex.event.ui.agenda.list.AgendaV2Activity
import com.dalnobex.event.ui.base.BaseActivity
import com.dalnobex.event.ui.enotes.EnotesActivity
import com.dalnobex.event.ui.exhibitor.list.ExhibitorListActivity
import com.dalnobex.event.ui.home.home.EbadgeFragment
import com.dalnobex.event.ui.leads.registration.RegistrationActivity
import com.dalnobex.event.ui.login.LoginActivity
import com.dalnobex.event.ui.map.FloorPlanActivity
import com.dalnobex.event.ui.partners.list.PartnerListActivity
import com.dalnobex.event.ui.product.list.ProductListActivity
import com.dalnobex.event.ui.product.userlist.MyProductListActivity
import com.dalnobex.event.ui.speaker.list.SpeakerListActivity

/** Home: the event's modules, and the tabs (2 is the e-badge) shown in the fragment container. */
class HomePageActivity : BaseActivity() {
    /**
     * Only selectTab writes it, and onBackPressed treats 0 as the resting state.
     */
    var curTabId: Int = 0
        private set

    interface DialogButtonClick {
        fun onPositiveButtonClick()
        fun onNegativeButtonClick()
    }

    /**
     * The list order is the order of the buttons built in onCreate, and each action runs on the
     * main thread when its button is tapped.
     */
    private val modules: List<Pair<Int, () -> Unit>> = listOf(
        R.string.e_badge to { selectTab(2); pushFragments(2) },
        R.string.e_badge_certificates to { showInContainer(EbadgeFragmentOld.newInstance()) },
        R.string.e_badge_full_screen to {
            // With no logged-in user, the badge is shown inline as tab 2 instead of in the
            // full-screen dialog.
            if (loginDetail == null) { selectTab(2); pushFragments(2) }
            else FullScreenEbadgeFragment.newInstance().show(supportFragmentManager, null)
        },
        R.string.notes to {
            // Notes for this edition and user, leaving out those whose status is 3.
            val notes = RealmSingleton.fetchAsMutableList(RMNote::class.java, "editionId", editionID, "userId", registrationNumber)
                .filter { it.status != 3 }
            // Dialog entry 0 is the new-note label. choose passes -1, getOrNull gives null, and
            // EnotesActivity gets no note id. Tapping the second entry passes 0 and opens
            // notes[0].
            choose(R.string.new_note, notes.map { it.title }) {
                startActivity(Intent(this, EnotesActivity::class.java).putExtra(EnotesActivity.notesId, notes.getOrNull(it)?.id))
            }
        },
        R.string.speakers to { startActivity(Intent(this, SpeakerListActivity::class.java)) },
        R.string.agenda to { startActivity(Intent(this, AgendaV2Activity::class.java)) },
        R.string.products to { startActivity(Intent(this, ProductListActivity::class.java)) },
        R.string.my_products to { startActivity(Intent(this, MyProductListActivity::class.java)) },
        R.string.floor_plan to { startActivity(Intent(this, FloorPlanActivity::class.java)) },
        R.string.exhibitors_title to { startActivity(Intent(this, ExhibitorListActivity::class.java)) },
        R.string.partners_title to { startActivity(Intent(this, PartnerListActivity::class.java)) },
        R.string.leads to {
            // Leads of the user's exhibitor, again without status 3. Each is labelled with its
            // registration's full name, or with the bare registration id when no registration is
            // stored.
            val leads = RealmSingleton.fetchRealmResults(RMLead::class.java, "exhibitorId", LoginDao(this).getUserExhibitorId(0), "registrationId")
                .filter { it.status != 3 }
            choose(R.string.scan, leads.map { lead ->
                RealmSingleton.fetchRealmModelDynamicUsingMapCopy(RMRegistration::class.java, mapOf("registrationId" to lead.registrationId), null)
                    ?.run { "$firstName $lastName" } ?: lead.registrationId.toString()
            }) { startActivity(Intent(this, RegistrationActivity::class.java).putExtra(RegistrationActivity.LEAD_ID, leads.getOrNull(it)?.id)) }
        },
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        title = appEdition?.name ?: getString(R.string.app_name)
        val name = loginDetail?.let { "${it.firstName} ${it.lastName}" } ?: getString(R.string.guest)
        findViewById<TextView>(R.id.txt_welcome).text = getString(R.string.welcome, name)
        val list = findViewById<LinearLayout>(R.id.modules)
        modules.forEach { (title, open) ->
            list.addView(Button(this).apply {
                setText(title)
                setOnClickListener { open() }
            })
        }
    }

    private fun choose(@StringRes first: Int, names: List<String?>, open: (Int) -> Unit) {
        // Puts the first label in front and shifts the tapped index down by one. Example: for
        // names [A, B] the dialog lists [first, A, B], and tapping B gives which 2, so open(1)
        // runs.
        AlertDialog.Builder(this).setItems((listOf(getString(first)) + names).toTypedArray()) { _, which -> open(which - 1) }.show()
    }

    fun selectTab(index: Int) {
        curTabId = index
    }

    fun pushFragments(index: Int) = showInContainer(tabFragment(index))

    private fun showInContainer(fragment: Fragment?) {
        val container = findViewById<View>(R.id.toolbar_inner_view)
        val current = supportFragmentManager.findFragmentById(R.id.toolbar_inner_view)
        val transaction = supportFragmentManager.beginTransaction()
        // A null fragment clears the container by removing whatever it holds.
        if (fragment != null) transaction.replace(R.id.toolbar_inner_view, fragment)
        else if (current != null) transaction.remove(current)
        // commitNow applies the change synchronously, before the visibilities below are set.
        transaction.commitNow()
        container.visibility = if (fragment != null) View.VISIBLE else View.GONE
        // The module buttons are shown exactly when no fragment is.
        findViewById<View>(R.id.modules).visibility = if (fragment != null) View.GONE else View.VISIBLE
    }

    /**
     * Only index 2 has a fragment. Any other index empties the container and brings the buttons
     * back.
     */
    private fun tabFragment(index: Int): Fragment? = when (index) {
        2 -> EbadgeFragment.newInstance()
        else -> null
    }

    fun showLoginAlertDialog(callback: DialogButtonClick) {
        // The dialog can't be cancelled, so it closes only through one of its two buttons, and
        // exactly one callback runs.
        AlertDialog.Builder(this)
            .setMessage(R.string.login_required)
            .setPositiveButton(R.string.login) { _, _ -> callback.onPositiveButtonClick() }
            .setNegativeButton(R.string.cancel) { _, _ -> callback.onNegativeButtonClick() }
            .setCancelable(false)
            .show()
    }

    fun openLoginActivity() {
        startActivity(Intent(this, LoginActivity::class.java))
        // finish removes the home screen, so Back from login does not return here.
        finish()
    }

    override fun onBackPressed() {
        // Back from a tab goes to tab 0, which clears the container and shows the module buttons.
        // Only from tab 0 does Back leave the screen.
        if (curTabId != 0) {
            selectTab(0)
            pushFragments(0)
        } else super.onBackPressed()
    }
}
