/*
 * Creates, edits and soft-deletes one note kept in the local store through RealmSingleton.
 * onCreate reads the active edition id and requests that edition's details, and onApplyTheme then
 * colours the views, reads the "notesId" extra and either sets up an empty form for "0" or fills
 * the form from the stored note with that id. Saving and deleting both write the note back
 * asynchronously with isSynced false; on success they set RESULT_OK and finish. The notesId and
 * note fields are shared by onSendClick, the options menu and deleteNote, and their values depend
 * on what onApplyTheme has set.
 */
package com.dalnobex.event.ui.enotes

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import com.google.android.material.textfield.TextInputEditText
import com.dalnobex.event.R
import com.dalnobex.event.custom.MyAppCompatEditText
import com.dalnobex.event.dao.db.RealmSingleton
import com.dalnobex.event.networking.response.authapp.RMAppEdition
import com.dalnobex.event.networking.response.notes.RMNote
import com.dalnobex.event.ui.base.BaseActivity
import com.dalnobex.event.ui.base.BaseAnimationActivity
import com.dalnobex.event.utils.ColorUtil
import com.dalnobex.event.utils.ControlUtil
import com.dalnobex.event.utils.DateTimeUtil
import com.dalnobex.event.utils.DrawableUtil
import com.dalnobex.event.utils.GuidGenerator
import com.dalnobex.event.utils.forceDateToDubai
import com.dalnobex.event.utils.gone
import com.dalnobex.event.utils.setStatusBarColor
import com.dalnobex.event.utils.show
import java.util.Date

class EnotesActivity : BaseAnimationActivity() {

    /**
     * "0" means a new note is being created; any other value is the id of a stored note to edit.
     * onApplyTheme sets it from the intent extra.
     */
    private var notesId: String = "0"
    private lateinit var editTitle: TextInputEditText
    private lateinit var editNotes: MyAppCompatEditText
    /**
     * Holds either the stored note loaded in onApplyTheme or a new note built in onSendClick;
     * saving and deleting both go through this reference.
     */
    private var note: RMNote? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_notes)
        setUpEmptyToolBar(findViewById(R.id.toolbar))
        BaseActivity.statusBarLightMode(this, false)

        editTitle = findViewById(R.id.edit_title)
        editNotes = findViewById(R.id.edit_notes)

        // If the active edition id cannot be read, the error message is shown, edition selection
        // is opened and the screen closes before any listeners are set.
        try {
            selectedAppEditionId = getAppPreferenceManager().getActiveAppEditionId()
        } catch (ex: Exception) {
            showToastMessage(ex.message)
            navigateToExSelectionAffinity()
            finish()
            return
        }

        getAppEditionDetail(selectedAppEditionId)
    }

    override fun onApplyTheme(appEdition: RMAppEdition) {
        super.onApplyTheme(appEdition)

        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(mPrimaryColor)
        setStatusBarColor(this, mPrimaryColor)
        editNotes.setTintColor(mPrimaryColor)
        ViewCompat.setBackgroundTintList(editNotes, ColorUtil.getEditColorStateList(this, mPrimaryColor))
        ViewCompat.setBackgroundTintList(editTitle, ColorUtil.getEditColorStateList(this, mPrimaryColor))
        findViewById<AppCompatButton>(R.id.btn_save).background =
            DrawableUtil.setButtonFilledDrawable(findViewById(R.id.btn_save), mPrimaryColor)
        // A missing extra falls back to "0", so the screen opens in create mode.
        notesId = intent.getStringExtra("notesId") ?: "0"
        // In create mode the toolbar submit text is the only save control; the subtitle and the
        // bottom save button are hidden.
        if (notesId == "0") {
            findViewById<AppCompatTextView>(R.id.toolbar_title).text = getString(R.string.new_note)
            findViewById<AppCompatTextView>(R.id.toolbar_subtitle).gone()
            findViewById<AppCompatButton>(R.id.btn_save).gone()
            findViewById<AppCompatTextView>(R.id.toolbar_submit).text = getString(R.string.save)
        } else {
            // The lookup matches id, edition and user together, so a note with the same id but
            // another edition or user is not found.
            val queryArgs: HashMap<String, Any> = HashMap()
            queryArgs["id"] = notesId
            queryArgs["editionId"] = editionID
            queryArgs["userId"] = registrationNumber
            note = RealmSingleton.fetchRealmModelDynamicUsingMapCopy(RMNote::class.java, queryArgs, null)

            // When no note matches, the screen closes without setting a result.
            if (note != null) {
                findViewById<AppCompatTextView>(R.id.toolbar_title).text = note!!.title
                findViewById<AppCompatTextView>(R.id.toolbar_subtitle)?.show()
                // The pattern gives 12-hour time with an AM/PM marker, followed by day/month/year.
                val lastUpdatedText =
                    DateTimeUtil.getInstance().getServiceDateAsString(
                        note!!.updatedAt,
                        "hh:mm aa dd/MM/yyyy",
                        false
                    )
                findViewById<AppCompatTextView>(R.id.toolbar_subtitle)?.text =
                    String.format(getString(R.string.last_updated_text), lastUpdatedText)
                // Edit mode swaps the save controls: the bottom button is shown and the toolbar
                // submit is hidden. Both call onSendClick.
                findViewById<AppCompatButton>(R.id.btn_save).show()

                findViewById<AppCompatTextView>(R.id.toolbar_submit).gone()
                editTitle.setText(note!!.title)
                editNotes.setText(note!!.notes)
            } else {
                finish()
            }
        }

        // The listeners are attached only here, so saving and going back through these views work
        // only after onApplyTheme has run.
        findViewById<AppCompatTextView>(R.id.toolbar_submit).setOnClickListener { onSendClick() }
        findViewById<AppCompatButton>(R.id.btn_save).setOnClickListener { onSendClick() }
        findViewById<AppCompatImageView>(R.id.back_icon).setOnClickListener { onBackPressed() }
    }

    private fun onSendClick() {
        // Trimming makes whitespace-only input count as empty.
        val title = editTitle.text.toString().trim()
        val notesText = editNotes.text.toString().trim()

        val controlInstance = ControlUtil.getInstance()
        // Old errors are cleared first. The title is checked before the notes, so an empty title
        // stops there and no error is shown on the notes field.
        controlInstance.setEditError(editTitle, null)
        controlInstance.setEditError(editNotes, null)
        if (TextUtils.isEmpty(title)) {
            controlInstance.setEditError(editTitle, getString(R.string.err_msg_field_required))
            return
        }

        if (TextUtils.isEmpty(notesText)) {
            controlInstance.setEditError(editNotes, getString(R.string.err_msg_field_required))
            return
        }

        // A new note gets a fresh id. Its status and createdAt are not set here, so they keep
        // RMNote's defaults.
        if (notesId == "0") {
            note = RMNote()
            note!!.id = GuidGenerator.getGuid()
            note!!.title = title
            note!!.notes = notesText
            note!!.editionId = editionID
            note!!.userId = registrationNumber
            note!!.isSynced = false
            note!!.updatedAt = forceDateToDubai(Date())
        } else {
            note?.title = title
            note?.notes = notesText
            // Keeps an existing createdAt and fills it in only when none is stored.
            note?.createdAt = note?.createdAt ?: forceDateToDubai(Date())
            note?.updatedAt = forceDateToDubai(Date())
            note?.editionId = editionID
            note?.userId = registrationNumber
            // Edits set status 2 and deletes set status 3; a new note leaves status unset.
            note?.status = 2
            note?.isSynced = false
        }

        Log.d(TAG, "onSendClick: ${note?.updatedAt}")
        // If note is null at this point, nothing is written and no message appears.
        note?.let {
            RealmSingleton.insertObjectASyncT(it, object : RealmSingleton.RealmCallBack {
                override fun onSuccess() {
                    // notesId is read again when the callback runs to pick the "added" or
                    // "updated" message.
                    if (notesId == "0") {
                        showCustomMessage(getString(R.string.added_to_your_notes), true)
                    } else {
                        showCustomMessage(getString(R.string.notes_updated), true)
                    }
                    setSuccessIntent()
                }

                // On failure the screen stays open with no result set, so the user can try again.
                override fun onFailed(ex: Throwable) {
                    showCustomMessage(getString(R.string.failed), true)
                }
            })
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_notes, menu)
        // The delete item is visible only when notesId is not "0" at the moment the menu is built.
        menu?.findItem(R.id.item_delete)?.isVisible = notesId != "0"
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.item_delete) {
            deleteConfirmation()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The delete is soft: the record stays in the store and is rewritten with status 3 and
     * isSynced false. On failure RESULT_CANCELED is set, but the screen stays open.
     */
    private fun deleteNote() {
        // The note opened in this screen, loaded by its id
        val selectedNote = note
        if (selectedNote != null) {
            // Mark the note deleted and unsynced
            selectedNote.status = 3
            selectedNote.isSynced = false
            selectedNote.updatedAt = forceDateToDubai(Date())
            RealmSingleton.insertObjectASyncT(selectedNote, object : RealmSingleton.RealmCallBack {
                override fun onSuccess() {
                    showCustomMessage(getString(R.string.notes_deleted), true)
                    setSuccessIntent()
                }

                override fun onFailed(ex: Throwable) {
                    showCustomMessage(getString(R.string.failed), true)
                    setFailureIntent()
                }
            })
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The cancel result is set after the default back handling has run.
        setFailureIntent()
    }


    /**
     * The dialog cannot be dismissed with back or by touching outside it, so only Delete or Cancel
     * closes it.
     */
    private fun deleteConfirmation() {
        val alertDialog = AlertDialog.Builder(this, R.style.AlertDialogTheme_Remove)
            .setTitle(getString(R.string.confirmation))
            .setMessage(getString(R.string.note_delete_confirmation))
            .setPositiveButton(getString(R.string.delete)) { _, _ ->
                deleteNote()
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
    }

    fun setSuccessIntent() {
        // The result carries an empty Intent, so the caller learns only the result code.
        setResult(Activity.RESULT_OK, Intent())

        finish()
    }

    fun setFailureIntent() {
        // Unlike setSuccessIntent, this does not finish the activity.
        setResult(Activity.RESULT_CANCELED, Intent())
    }

    companion object {
        private val TAG = "EnotesActivity"

        // Intent extra key for the id of the note to open
        val notesId = "notesId"
    }
}
