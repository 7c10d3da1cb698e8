/*
 * Captures a lead for the user's exhibitor. The presenter loads the exhibitor's products as check
 * boxes, and a typed registration number or the LEAD_ID extra yields a lead. The view then shows
 * that lead's notes, product ticks and registration name. Save writes the form back into the held
 * lead and hands it to the presenter, while delete hands the lead over unchanged. The callbacks at
 * the end pass presenter results to the view and create a fresh lead when a scanned registration
 * has none stored.
 */
package com.dalnobex.event.ui.leads.registration

import android.os.Bundle
import android.view.View
import android.widget.*
import com.dalnobex.event.R
import com.dalnobex.event.helper.mvp.*
import com.dalnobex.event.networking.response.authuser.RMRegistration
import com.dalnobex.event.networking.response.syncresponse.exhibitor.*
import com.dalnobex.event.ui.base.BaseActivity

/** Leads: a typed registration number; LEAD_ID opens a stored lead. */
class RegistrationActivity : BaseActivity(), RegistrationContract.View {
    private lateinit var presenter: RegistrationPresenter
    private lateinit var products: LinearLayout
    private lateinit var editNotes: EditText
    /**
     * Null until onBindLeadDetail runs, so save and delete do nothing before a lead is shown.
     */
    private var lead: RMLead? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registration)
        setTitle(R.string.leads)
        presenter = RegistrationPresenter(this)
        products = findViewById(R.id.layout_products)
        editNotes = findViewById(R.id.edit_notes)
        val editScan = findViewById<EditText>(R.id.edit_scan)
        findViewById<View>(R.id.btn_scan).setOnClickListener {
            // The text is trimmed but otherwise sent as typed.
            presenter.fetchScanRegistrationDetail(editScan.text.toString().trim())
        }
        findViewById<View>(R.id.btn_save).setOnClickListener { lead?.let { save(it) } }
        findViewById<View>(R.id.btn_delete).setOnClickListener { lead?.let { presenter.deleteLead(it) } }
        showProgressDialog(R.string.fetch_details)
        presenter.fetchExhibitorLeadProducts()
        intent.getStringExtra(LEAD_ID)?.let { presenter.fetchLeadRegisterDetail(it) }
    }

    private fun save(lead: RMLead) {
        lead.notes = editNotes.text.toString().trim()
        lead.productIds.clear()
        // Each box's tag holds its product id, set in onBindExhibitorLeadProducts. The cleared
        // list is refilled with the ids of the ticked boxes; ticking products 4 and 9 leaves
        // productIds [4, 9].
        checkBoxes().filter { it.isChecked }.mapTo(lead.productIds) { it.tag as Int }
        presenter.saveLead(lead)
    }

    /**
     * Casts every child of the products layout to CheckBox, which matches what
     * onBindExhibitorLeadProducts adds.
     */
    private fun checkBoxes() = (0 until products.childCount).map { products.getChildAt(it) as CheckBox }

    override fun onBindExhibitorLeadProducts(list: List<RMExhibitorProduct>) {
        // Old boxes are dropped so a repeated load does not duplicate them, and their ticks are
        // lost.
        products.removeAllViews()
        list.forEach { product ->
            products.addView(CheckBox(this).apply {
                text = product.name
                tag = product.exhibitorProductId
            })
        }
    }

    override fun registrationData(registration: RMRegistration) {
        findViewById<TextView>(R.id.txt_registration).text =
            getString(R.string.lead_registration, registration.firstName, registration.lastName, registration.entityName.orEmpty())
    }

    override fun onBindLeadDetail(lead: RMLead) {
        this.lead = lead
        findViewById<View>(R.id.layout_lead).visibility = View.VISIBLE
        // A lead that is not yet stored (isCreate) cannot be deleted.
        findViewById<View>(R.id.btn_delete).visibility = if (lead.isCreate) View.GONE else View.VISIBLE
        editNotes.setText(lead.notes)
        // Only boxes that already exist get ticked, so the product result must be bound before the
        // lead for the lead's ticks to show.
        checkBoxes().forEach { it.isChecked = it.tag in lead.productIds }
        // Registration details come in a second request, keyed by the lead's registration id.
        presenter.fetchRegistration(lead.registrationId)
    }

    override fun onDestroy() {
        // Detached before super.onDestroy, which ends the presenter's link to this view.
        presenter.detachView()
        super.onDestroy()
    }

    companion object {
        const val LEAD_ID = "leadId"
    }
}

/** A scanned registration's lead, tagged with products. */
interface RegistrationContract {
    interface View : IBaseView {
        fun onBindExhibitorLeadProducts(list: List<RMExhibitorProduct>)
        fun registrationData(registration: RMRegistration)
        fun onBindLeadDetail(lead: RMLead)
    }

    interface Presenter {
        fun fetchExhibitorLeadProducts()
        fun fetchRegistration(registrationId: Int)
        fun fetchLeadRegisterDetail(leadDetailId: String)
        fun fetchExistingLeadDetail(registrationId: Int)
        fun fetchScanRegistrationDetail(registrationId: String)
        fun saveLead(leadDetail: RMLead)
        fun deleteLead(leadDetail: RMLead)
    }
}

/** A scanned registration's stored lead, or a new one. */
class ScanRegistrationDetailCallback(
    presenter: RegistrationPresenter, private val registrationId: String, private val view: RegistrationContract.View?
) : ResultCallback(presenter, view) {
    override fun onSuccess(result: Any?, message: String?) {
        // When no lead is stored for the number, a new RMLead carrying that number is bound, so
        // the form opens for a fresh lead.
        view?.onBindLeadDetail(result as RMLead? ?: RMLead().also { it.registrationId = registrationId.toInt() })
    }
}

/** A saved lead goes back to the screen. */
class SaveLeadCallback(presenter: RegistrationPresenter, private val view: RegistrationContract.View?) :
    ResultCallback(presenter, view) {
    override fun onSuccess(result: Any?, message: String?) {
        // The base handling runs first. Then the saved lead is bound again, which shows the delete
        // button once isCreate is false.
        super.onSuccess(result, message)
        view?.onBindLeadDetail(result as RMLead)
    }
}
