/*
 * Starts a session for the build's edition in one of three ways: a registration number with an
 * optional email, a guest login with number 0, or continuing as a guest. Login stores the active
 * app edition and edition ids before it calls the presenter. The presenter's callbacks lead to
 * downloadAllData and then downloadSuccess, which opens the home screen and closes this one. Each
 * resume asks the presenter to validate the exhibition, and that can reveal a switch-event menu
 * listing stored editions, which jumps straight to home.
 */
package com.dalnobex.event.ui.login

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.dalnobex.event.BuildConfig
import com.dalnobex.event.R
import com.dalnobex.event.dao.model.auth.GuestRequest
import com.dalnobex.event.networking.response.authapp.RMAppEdition
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMExhibitor
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMExhibitorProduct
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMProductCategory
import com.dalnobex.event.networking.response.syncresponse.floor_plan.RMFloorPlan
import com.dalnobex.event.networking.response.syncresponse.partners.RMPartner
import com.dalnobex.event.networking.response.syncresponse.session.RMSessionCourse
import com.dalnobex.event.networking.response.syncresponse.speakers.RMSpeaker
import com.dalnobex.event.networking.response.syncresponse.sponsors.RMSponsor
import com.dalnobex.event.ui.base.BaseActivity
import com.dalnobex.event.ui.home.HomePageActivity
import com.dalnobex.event.utils.AppPreferenceManager
import io.realm.Realm

/** The app's start: log in with a registration, as a guest, or continue as a guest. */
class LoginActivity : BaseActivity(), LoginContract.View {
    private lateinit var presenter: LoginPresenter
    private lateinit var editRegistrationId: EditText
    private lateinit var editEmail: EditText
    private lateinit var txtMessage: TextView
    /**
     * Set by invalidateNavigationMenu and read whenever the options menu is rebuilt.
     */
    private var showSwitchEvent = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        presenter = LoginPresenter(this, this)
        editRegistrationId = findViewById(R.id.edit_registration_id)
        editEmail = findViewById(R.id.edit_email)
        txtMessage = findViewById(R.id.txt_message)
        findViewById<Button>(R.id.btn_login).setOnClickListener {
            // Anything that is not an integer, including empty text, marks the field as required
            // and sends nothing.
            val registrationId = editRegistrationId.text.toString().toIntOrNull()
            if (registrationId == null) {
                editRegistrationId.error = getString(R.string.err_msg_field_required)
                return@setOnClickListener
            }
            login(registrationId, editEmail.text.toString())
        }
        // Guest login goes through the same login path, with registration number 0 and no email.
        findViewById<Button>(R.id.btn_guest_login).setOnClickListener { login(0, null) }
        findViewById<Button>(R.id.btn_continue_guest).setOnClickListener {
            // Only the edition id is stored on this path; the active app edition id keeps its
            // current value.
            storeValues(AppPreferenceManager.EDITION_ID, BuildConfig.EDITION_ID)
            presenter.guestUser(BuildConfig.APP_EDITION_ID)
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.validateExhibition()
    }

    private fun login(registrationId: Int, email: String?) {
        // Both ids are stored before the request, and LoginPresenterCallback later downloads using
        // the stored active app edition id.
        storeValues(AppPreferenceManager.ACTIVE_APP_EDITION_ID, BuildConfig.APP_EDITION_ID)
        storeValues(AppPreferenceManager.EDITION_ID, BuildConfig.EDITION_ID)
        presenter.login(
            BuildConfig.APP_EDITION_ID, BuildConfig.EDITION_ID,
            GuestRequest(BuildConfig.APP_EDITION_ID, BuildConfig.EDITION_ID, registrationId, email)
        )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_login, menu)
        // Stays hidden until the presenter reports that switching is allowed.
        menu.findItem(R.id.switch_event).isVisible = showSwitchEvent
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // use closes the Realm instance, so copyFromRealm makes detached copies that the dialog
        // can still read afterwards.
        val events = Realm.getDefaultInstance().use { it.copyFromRealm(it.where(RMAppEdition::class.java).findAll()) }
        AlertDialog.Builder(this).setItems(events.map { it.name }.toTypedArray()) { _, which ->
            events[which].run {
                storeValues(AppPreferenceManager.ACTIVE_APP_EDITION_ID, appEditionId)
                storeValues(AppPreferenceManager.EDITION_ID, editionId)
                // Storing the chosen ids and calling downloadSuccess directly opens home without
                // running downloadAllData.
                downloadSuccess(appEditionId)
            }
        }.show()
        return true
    }

    override fun invalidateNavigationMenu(showSwitchEvent: Boolean) {
        this.showSwitchEvent = showSwitchEvent
        // Rebuilds the menu so that onCreateOptionsMenu applies the new flag.
        invalidateOptionsMenu()
    }

    override fun proceedAsGuest(name: String?, email: String?) {
        // The name and email are not used, and the build's app edition is downloaded.
        presenter.downloadAllData(BuildConfig.APP_EDITION_ID, downloadClasses)
    }

    override fun guestAccessSuccess(appEditionId: Int) {
        presenter.downloadAllData(appEditionId, downloadClasses)
    }

    override fun downloadSuccess(appEditionId: Int) {
        startActivity(Intent(this, HomePageActivity::class.java))
        // finish removes the login screen from the back stack.
        finish()
    }

    override fun downloadFailed(message: String) {
        showResponseMessage(message, false)
    }

    override fun showResponseMessage(message: String?, success: Boolean) {
        // The message goes to both the text view and a toast, and the success flag does not change
        // how it is shown.
        txtMessage.text = message
        showToastMessage(message)
    }

    companion object {
        /**
         * The classes passed to every downloadAllData call, both here and from
         * LoginPresenterCallback.
         */
        val downloadClasses: Array<Class<*>> = arrayOf(
            RMAppEdition::class.java,
            RMSessionCourse::class.java,
            RMSpeaker::class.java,
            RMProductCategory::class.java,
            RMExhibitorProduct::class.java,
            RMFloorPlan::class.java,
            RMExhibitor::class.java,
            RMSponsor::class.java,
            RMPartner::class.java
        )
    }
}
