/*
 * Loads the meetings for an edition from the b2b API and stores them in Realm asynchronously. The
 * progress dialog opens when fetching starts and closes on a network error or when the Realm
 * insert finishes or fails. The pending call is kept so cancelApiCalls can abort it.
 */
package com.dalnobex.event.ui.agenda.list

import ae.index.epsc.R

import com.dalnobex.event.dao.db.RealmSingleton
import com.dalnobex.event.helper.mvp.BasePresenter
import com.dalnobex.event.networking.BaseResponse
import com.dalnobex.event.networking.FailureException
import com.dalnobex.event.networking.IApiResponse
import com.dalnobex.event.networking.NetworkController
import com.dalnobex.event.networking.b2b.meeting.Meeting
import com.dalnobex.event.networking.b2b.meeting.MeetingParentObject

import retrofit2.Call

class AgendaV2Presenter(view: AgendaV2Contract.View) :
    BasePresenter<AgendaV2Contract.View>(view), AgendaV2Contract.Presenter {

    /**
     * Holds only the most recent request; each fetch overwrites it, so cancelApiCalls can cancel
     * only the latest call.
     */
    private var callMeetings: Call<BaseResponse<MeetingParentObject>>? = null
    override fun fetchMeetings(token: String, editionId: Int) {
        // With no attached view, the method returns before showing the dialog or sending any
        // request.
        if (!isViewAttached()) return
        view?.run {
            showProgressDialog(getStringRes(R.string.please_wait))
            callMeetings = NetworkController.getInstance().b2BApi.getMeetings(token, editionId)
            NetworkController.getInstance().NetworkCall(callMeetings, object : IApiResponse<BaseResponse<MeetingParentObject>> {

                override fun onSuccess(response: BaseResponse<MeetingParentObject>) {
                    // The dialog stays open here, and the Realm callback closes it. this@run
                    // passes on the view captured when the fetch began.
                    insertIntoRealm(this@run, response.data.meetings)
                }

                override fun onError(throwable: Throwable) {
                    hideProgressDialog()
                    if (throwable is FailureException) {
                        // A FailureException carries the server's error message; any other
                        // throwable falls back to its localizedMessage.
                        view?.showErrorMessage(throwable.getError().message)
                    } else {
                        view?.showErrorMessage(throwable.localizedMessage)
                    }
                }
            })
        }
    }

    /**
     * The callbacks use the view passed in rather than the presenter's view property, so they need
     * no attachment check.
     */
    override fun insertIntoRealm(view: AgendaV2Contract.View, list: List<Meeting>) {
        RealmSingleton.insertListAsyncT(
            list,
            object : RealmSingleton.RealmCallBack {
                override fun onSuccess() {
                    view.hideProgressDialog()
                }

                override fun onError(error: Throwable) {
                    view.hideProgressDialog()
                    view.showErrorMessage(error.localizedMessage)
                }
            }
        )
    }

    override fun cancelApiCalls() {
        // Does nothing when no fetch has been made yet.
        callMeetings?.cancel()
    }
}
