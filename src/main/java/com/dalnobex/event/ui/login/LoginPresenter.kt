/*
 * Drives the login screen by checking that a view is attached and the device is online, then
 * running one of four flows: guest or registered-user authentication over the network, a guest
 * session through LoginDao, a bulk data download through ApiDownloadManager, or an event count
 * used for the navigation menu. Results come back through network callbacks or main-looper Handler
 * messages and are passed to the view. Authentication stores the token and session flags through
 * iBaseRepository. Registered-user login also writes the parsed registration to Realm
 * asynchronously and hands the response to LoginPresenterCallback.
 */
package com.dalnobex.event.ui.login

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.dalnobex.event.R
import com.dalnobex.event.api.ApiDownloadManager
import com.dalnobex.event.dao.db.RealmSingleton
import com.dalnobex.event.dao.local.ExhibitionDao
import com.dalnobex.event.dao.local.LoginDao
import com.dalnobex.event.dao.model.auth.GuestRequest
import com.dalnobex.event.dao.model.profile.ProfileDetail
import com.dalnobex.event.helper.mvp.BasePresenter
import com.dalnobex.event.networking.BaseResponse
import com.dalnobex.event.networking.FailureException
import com.dalnobex.event.networking.IApiResponse
import com.dalnobex.event.networking.NetworkController
import com.dalnobex.event.networking.response.authuser.AuthData
import com.dalnobex.event.networking.response.authuser.RMRegistration
import com.dalnobex.event.ui.base.IBaseRepository
import com.dalnobex.event.utils.parseJsonObject

/**
 * Every public entry point returns early when no view is attached, so calls made after the view
 * detaches do nothing.
 */
class LoginPresenter(view: LoginContract.View, private val iBaseRepository: IBaseRepository) :
    BasePresenter<LoginContract.View>(view), LoginContract.Presenter {

    /**
     * Built once from the constructor's view and reused by each guestUser call.
     */
    private val loginDao = LoginDao(view)

    override fun login(appEditionId: Int, editionId: Int, guestRequest: GuestRequest) {
        if (!isViewAttached()) {
            return
        }

        // The non-null assertion relies on the attachment check just above having passed.
        if (!getView()!!.isNetworkConnected()) {
            getView()?.showCustomMessage(getView()?.getStringRes(R.string.no_internet), false)
            return
        }
        getView()?.showProgressDialog(getView()?.getStringRes(R.string.logging_in))

        // A registrationID of 0 selects the guest endpoint; any other value, such as 42, sends the
        // same request to authenticateUser instead.
        if (guestRequest.registrationID == 0) {
            // guest login
            val observable = NetworkController.getInstance().apiMethods.authenticateGuest(guestRequest)
            NetworkController.getInstance().NetworkCall(
                observable,
                object : IApiResponse<BaseResponse<AuthData>> {
                    override fun onSuccess(response: BaseResponse<AuthData>) {
                        val token = response.data.token
                        // Marks the session as a guest that is not logged in, with category 0,
                        // overwriting whatever an earlier registered login stored under these
                        // keys.
                        iBaseRepository.storeValues("token", token)
                        iBaseRepository.storeValues("is_guest_user", true)
                        iBaseRepository.storeValues("is_user_logged_in", false)
                        iBaseRepository.storeValues("registration_category_id", 0)
                        getView()?.proceedAsGuest(null, null)
                        getView()?.showResponseMessage(response.msg, true)
                        getView()?.hideProgressDialog()
                    }

                    override fun onError(throwable: Throwable) {
                        // A FailureException carrying a message shows that text. One without a
                        // message, or any other throwable, falls back to failed_to_login. The
                        // dialog is hidden afterwards in every case.
                        if (throwable is FailureException) {
                            throwable.error.message?.let {
                                getView()?.showResponseMessage(it, false)
                            } ?: run {
                                getView()?.let { view ->
                                    view.showResponseMessage(view.getStringRes(R.string.failed_to_login), false)
                                }
                            }
                        } else {
                            getView()?.let { view ->
                                view.showResponseMessage(view.getStringRes(R.string.failed_to_login), false)
                            }
                        }
                        getView()?.hideProgressDialog()
                    }
                }
            )
        } else {
            // registered user login
            val observable = NetworkController.getInstance().apiMethods.authenticateUser(guestRequest)
            NetworkController.getInstance().NetworkCall(
                observable,
                object : IApiResponse<BaseResponse<AuthData>> {
                    override fun onSuccess(response: BaseResponse<AuthData>) {
                        // A response without data is treated as a failure, and the server's msg is
                        // shown to the user.
                        if (response.data != null) {
                            val token = response.data.token
                            iBaseRepository.storeValues("token", token)
                            iBaseRepository.storeValues("is_guest_user", false)
                            iBaseRepository.storeValues("is_user_logged_in", true)

                            // The same registrationJson string is parsed twice. The RMRegistration
                            // result replaces data.registration, and the ProfileDetail result goes
                            // to the Realm callback.
                            val rmRegistration =
                                parseJsonObject(response.data.registrationJson, RMRegistration::class.java)
                            val profileDetail =
                                parseJsonObject(response.data.registrationJson, ProfileDetail::class.java)
                            response.data.registration = rmRegistration
                            // Turns a null exhibitorId into 0, as long as a registration was
                            // parsed.
                            response.data.registration?.exhibitorId = response.data.registration?.exhibitorId ?: 0
                            // The caller's editionId overrides whatever edition the JSON carried.
                            response.data.registration?.editionId = editionId
                            Log.d(TAG, "onSuccess: CALLED__" + response.data.registration?.entityName)

                            response.data.registration?.let {
                                // A null category id is stored as 0.
                                iBaseRepository.storeValues(
                                    "registration_category_id",
                                    it.registrationCategoryId ?: 0
                                )
                                // Only for exhibitor app access (value 1) is the nested
                                // exhibitor's id copied from the registration, narrowed to Int;
                                // for example, 57 becomes 57.
                                if (it.exhibitorAppAccess == 1) {
                                    it.exhibitor?.let { exhibitor ->
                                        it.exhibitorId?.let { exhibitorID ->
                                            exhibitor.exhibitorId = exhibitorID.toInt()
                                        }
                                    }
                                }
                                // The insert runs asynchronously, so what follows the save happens
                                // in LoginPresenterCallback, which receives the response, profile
                                // detail, this presenter and editionId.
                                RealmSingleton.insertObjectASyncT(
                                    it,
                                    LoginPresenterCallback(
                                        response,
                                        profileDetail,
                                        this@LoginPresenter,
                                        editionId
                                    )
                                )
                            }
                            // Hides the dialog right after scheduling the insert, without waiting
                            // for it. If the registration failed to parse, nothing is saved and no
                            // message is shown.
                            getView()?.hideProgressDialog()
                        } else {
                            getView()?.showResponseMessage(response.msg, false)
                            getView()?.hideProgressDialog()
                        }
                    }

                    // Same error handling as the guest branch.
                    override fun onError(throwable: Throwable) {
                        if (throwable is FailureException) {
                            throwable.error.message?.let {
                                getView()?.showResponseMessage(it, false)
                            } ?: run {
                                getView()?.let { view ->
                                    view.showResponseMessage(
                                        view.getStringRes(R.string.failed_to_login),
                                        false
                                    )
                                }
                            }
                        } else {
                            getView()?.let { view ->
                                view.showResponseMessage(view.getStringRes(R.string.failed_to_login), false)
                            }
                        }
                        getView()?.hideProgressDialog()
                    }
                }
            )
        }
    }

    override fun guestUser(appEditionId: Int) {
        if (!isViewAttached()) {
            return
        }
        if (!getView()!!.isNetworkConnected()) {
            getView()!!.showCustomMessage(getView()!!.getStringRes(R.string.no_internet), false)
            return
        }
        getView()?.showProgressDialog(getView()?.getStringRes(R.string.continue_as_guest))
        // The Handler is bound to the main looper, so the result is handled on the UI thread
        // whatever thread LoginDao posts from.
        val handler = Handler(Looper.getMainLooper(), Handler.Callback {
            val bundle = it.data
            val isSuccess = bundle.getBoolean("SUCCESS")
            // MESSAGE is read with a non-null assertion on both outcomes, so every message
            // LoginDao sends must include it.
            val message = bundle.getString("MESSAGE")!!
            Log.d(TAG, "message = $message")
            // On success the progress dialog stays up; only the failure path hides it here.
            if (isSuccess) {
                getView()?.guestAccessSuccess(appEditionId)
            } else {
                getView()?.showErrorMessage(message)
                getView()?.hideProgressDialog()
            }
            // Returning false leaves the message to the Handler's own handleMessage as well.
            false
        })
        loginDao.continueGuestUser(appEditionId, handler)
    }

    override fun downloadAllData(appEditionId: Int, classes: Array<Class<*>>) {
        if (!isViewAttached()) {
            return
        }
        // Offline, this reports through downloadFailed with the no_internet text rather than a
        // custom message, and hides any dialog already showing.
        if (!getView()!!.isNetworkConnected()) {
            getView()?.hideProgressDialog()
            getView()?.downloadFailed(getView()!!.getStringRes(R.string.no_internet))
            return
        }
        getView()?.showProgressDialog(R.string.fetch_details)
        // A new ApiDownloadManager is created for each download, built from the current view.
        val apiDownloadManager = ApiDownloadManager(getView()!!)
        apiDownloadManager.downloadAllData(classes, object : ApiDownloadManager.APIDownloadCallBack {
            override fun onSuccess() {
                // Each callback checks attachment again, because the download can finish after the
                // view has gone.
                if (!isViewAttached()) {
                    return
                }
                getView()?.hideProgressDialog()
                getView()?.downloadSuccess(appEditionId)
            }

            override fun onFailed(message: String) {
                if (!isViewAttached()) {
                    return
                }
                getView()?.hideProgressDialog()
                getView()?.downloadFailed(message)
            }

            // An expired token only shows the error and hides the dialog; downloadFailed is not
            // called.
            override fun onTokenExpired(message: String) {
                if (!isViewAttached()) {
                    return
                }
                getView()?.showErrorMessage(message)
                getView()?.hideProgressDialog()
            }
        })
    }

    override fun validateExhibition() {
        if (!isViewAttached()) {
            return
        }
        // The count arrives through a main-looper Handler, and the view is checked again before it
        // is used.
        val dbDao = ExhibitionDao(getView()!!)
        dbDao.getEventCount(Handler(Looper.getMainLooper(), Handler.Callback {
            if (!isViewAttached()) {
                return@Callback false
            }
            // The message's obj must be an Int, or the cast throws.
            val eventCount = it.obj as Int
            // The menu changes only when there is more than one event: a count of 1 passes false,
            // and a count of 2 passes true.
            getView()?.invalidateNavigationMenu(eventCount > 1)
            false
        }))
    }

    companion object {
        /**
         * Tag for the debug logs written by the login and guest flows.
         */
        private val TAG = "LoginPresenter"
    }
}
