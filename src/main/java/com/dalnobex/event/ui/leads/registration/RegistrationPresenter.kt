/*
 * Connects the registration screen to LeadDao: it shows progress dialogs, asks the DAO for
 * products, registrations and leads, and sends the results back to the view. Local lookups reply
 * through IPassRealmList or IPassData handlers. Scan lookup, save and delete reply with a Message
 * that carries a Bundle, delivered to a Handler bound to the main looper. Most callbacks check
 * isViewAttached before touching the view, and registration keeps the last registration that was
 * fetched successfully.
 */
package com.dalnobex.event.ui.leads.registration

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.dalnobex.event.R
import com.dalnobex.event.dao.local.LeadDao
import com.dalnobex.event.helper.MyHandlerImpl
import com.dalnobex.event.helper.mvp.BasePresenter
import com.dalnobex.event.helper.mvp.ICredentialCallback
import com.dalnobex.event.helper.mvp.IDataManager
import com.dalnobex.event.helper.mvp.IPassData
import com.dalnobex.event.helper.mvp.IPassRealmList
import com.dalnobex.event.helper.mvp.PassDataObject
import com.dalnobex.event.helper.mvp.PassRealmList
import com.dalnobex.event.networking.response.authuser.RMRegistration
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMExhibitorProduct
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMLead
import io.realm.Realm
import kotlin.io.use

class RegistrationPresenter(view: RegistrationContract.View) : BasePresenter<RegistrationContract.View>(view), RegistrationContract.Presenter {

    /**
     * The view must also implement IDataManager, or this cast throws ClassCastException when the
     * presenter is built.
     */
    private val leadDao: LeadDao = LeadDao(view as IDataManager)
    /**
     * Only fetchRegistration sets this, on a successful response with non-null data; otherwise it
     * stays null.
     */
    var registration: RMRegistration? = null

    override fun fetchExhibitorLeadProducts() {
        leadDao.getExhibitorLeadProducts(object : IPassRealmList<RMExhibitorProduct> {
            override fun handleData(response: PassRealmList<RMExhibitorProduct>) {
                // If the view is detached, the callback returns before it shows anything, so
                // hideProgressDialog is not called either.
                if (!isViewAttached) return
                if (response.isSuccess) {
                    view!!.onBindExhibitorLeadProducts(response.list)
                } else {
                    view!!.showToastMessage(response.message)
                }
                // Runs after both the success and the failure branch.
                view!!.hideProgressDialog()
            }
        })
    }

    override fun fetchRegistration(registrationId: Int) {
        leadDao.getRegistrationDetail(registrationId, object : IPassData<RMRegistration> {
            override fun handleData(response: PassDataObject<RMRegistration>) {
                // Failures are dropped without notice, and there is no isViewAttached check here;
                // the safe call on view avoids a crash if the view is gone.
                if (response.isSuccess) {
                    response.data?.let {
                        view?.registrationData(it)
                        registration = it
                    }
                }
            }
        })
    }

    override fun fetchLeadRegisterDetail(leadDetailId: String) {
        view!!.showProgressDialog(view!!.getStringRes(R.string.fetch_details))
        leadDao.getLeadDetail(leadDetailId, object : IPassData<RMLead> {
            override fun handleData(response: PassDataObject<RMLead>) {
                if (!isViewAttached) return
                // A success with null data binds nothing but still hides the dialog; a failure
                // shows a toast and closes the screen.
                if (response.isSuccess) {
                    response.data?.let {
                        view?.onBindLeadDetail(it)
                    }
                } else {
                    view?.showToastMessage(view?.getStringRes(R.string.failed_to_fetch_lead_details))
                    view?.closeActivity()
                }
                view?.hideProgressDialog()
            }
        })
    }

    override fun fetchExistingLeadDetail(registrationId: Int) {
        view!!.showProgressDialog(view!!.getStringRes(R.string.fetch_details))
        // Same flow as fetchLeadRegisterDetail, but it calls the getLeadDetail overload that takes
        // an Int registration id.
        leadDao.getLeadDetail(registrationId, object : IPassData<RMLead> {
            override fun handleData(response: PassDataObject<RMLead>) {
                if (!isViewAttached) return
                if (response.isSuccess) {
                    response.data?.let {
                        view?.onBindLeadDetail(it)
                    }
                } else {
                    view?.showToastMessage(view?.getStringRes(R.string.failed_to_fetch_lead_details))
                    view?.closeActivity()
                }
                view?.hideProgressDialog()
            }
        })
    }

    override fun fetchScanRegistrationDetail(registrationId: String) {
        // Returns early, without a network request, when the view is not attached.
        if (!isViewAttached) {
            view?.showToastMessage(view?.getStringRes(R.string.failed_to_fetch_lead_details))
            return
        }
        if (!view!!.isNetworkConnected) {
            view!!.showToastMessage(R.string.no_internet)
            return
        }
        view!!.showProgressDialog(view!!.getStringRes(R.string.fetch_details))
        // Because the Handler uses the main looper, ScanRegistrationDetailCallback runs on the UI
        // thread whichever thread the DAO posts from.
        leadDao.getScanRegistrationDetail(registrationId,
             Handler(Looper.getMainLooper(), ScanRegistrationDetailCallback(this, registrationId, view)))
    }

    override fun saveLead(leadDetail: RMLead) {
        if (view?.isNetworkConnected != true) {
            view!!.showToastMessage(view!!.getStringRes(R.string.no_internet))
            return
        }
        // isCreate picks the dialog text: "registering" for a new lead, "updating" for an edit.
        if (leadDetail.isCreate) {
            view?.showProgressDialog(view?.getStringRes(R.string.registering))
        } else {
            view?.showProgressDialog(view?.getStringRes(R.string.updating))
        }
        leadDao.saveRegistration(null, leadDetail,
                Handler(Looper.getMainLooper(), SaveLeadCallback(this, view)))
    }

    override fun deleteLead(leadDetail: RMLead) {
        if (!view!!.isNetworkConnected) {
            view!!.showToastMessage(view!!.getStringRes(R.string.no_internet))
            return
        }

        view!!.showProgressDialog(view!!.getStringRes(R.string.deleting))
        // MyHandlerImpl receives the view cast to ICredentialCallback, so the view must implement
        // that interface too.
        leadDao.deleteLead(leadDetail, Handler(Looper.getMainLooper(), object : MyHandlerImpl(view as ICredentialCallback?) {
            override fun receiveMessage(msg: Message) {
                if (!isViewAttached) return

                val data = msg.data
                // If "SUCCESS" is missing, getBoolean returns false and the reply is treated as a
                // failure that shows the "MESSAGE" text.
                val success = data.getBoolean("SUCCESS")
                val message = data.getString("MESSAGE")

                // The dialog is hidden before either branch, so it also closes on failure.
                view!!.hideProgressDialog()
                if (success) {
                    view!!.showCustomMessage(view?.getStringRes(R.string.deleted_sucess), true)
                    // use closes the Realm instance after the transaction. The first lead whose
                    // exhibitorLeadId matches gets status 3; if none matches, findFirst returns
                    // null and nothing changes.
                    Realm.getDefaultInstance().use { realm ->
                        realm.executeTransaction {
                            realm.where(RMLead::class.java).equalTo("exhibitorLeadId", leadDetail.exhibitorLeadId).findFirst()?.status = 3
                        }
                    }
                    // The screen closes only after the local status update has committed.
                    view!!.closeActivity()
                } else {
                    view!!.showToastMessage(message)
                }
            }
        }))
    }
}
