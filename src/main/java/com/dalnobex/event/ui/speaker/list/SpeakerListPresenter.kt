/*
 * Connects the speaker list screen to its data sources: speakers and favourite speakers come from
 * SpeakerDao, filter categories from SessionDao, and one user's details from the B2B API through
 * NetworkController. Each fetch shows a loading indicator on the view, starts an asynchronous
 * request, and updates the view from the callback. DAO callbacks check isViewAttached again
 * because the view may detach before results arrive. The only network call is stored in
 * callUserDetail so that cancelApiCalls can stop it.
 */
package com.dalnobex.event.ui.speaker.list

import android.util.Log
import android.util.SparseArray
import com.dalnobex.event.R
import com.dalnobex.event.dao.local.SessionDao
import com.dalnobex.event.dao.local.SpeakerDao
import com.dalnobex.event.dao.model.session.SessionFilterDetail
import com.dalnobex.event.helper.mvp.BasePresenter
import com.dalnobex.event.helper.mvp.IDataManager
import com.dalnobex.event.helper.mvp.IPassList
import com.dalnobex.event.helper.mvp.IPassRealmResults
import com.dalnobex.event.helper.mvp.IPassRealmResultsAndSections
import com.dalnobex.event.helper.mvp.PassList
import com.dalnobex.event.helper.mvp.PassRealmResults
import com.dalnobex.event.helper.mvp.PassRealmResultsAndSections
import com.dalnobex.event.networking.BaseResponse
import com.dalnobex.event.networking.IApiResponse
import com.dalnobex.event.networking.NetworkController
import com.dalnobex.event.networking.b2b.allpeople.AllPeople
import com.dalnobex.event.networking.response.syncresponse.speakers.RMSpeaker
import com.dalnobex.event.ui.speaker.list.adapter.SpeakerSection
import retrofit2.Call

class SpeakerListPresenter(view: SpeakerListContract.View) : BasePresenter<SpeakerListContract.View>(view), SpeakerListContract.Presenter {

    /**
     * Both DAOs take the view cast to IDataManager, so a view that does not implement IDataManager
     * throws ClassCastException when the presenter is built.
     */
    private val speakerDao: SpeakerDao = SpeakerDao(view as IDataManager)

    private val sessionDao: SessionDao = SessionDao(view as IDataManager)

    /**
     * Holds only the latest user-detail request; a second fetchUserDetail overwrites it, so only
     * that newest call can be cancelled.
     */
    private var callUserDetail: Call<BaseResponse<AllPeople>>? = null

    override fun isTrackAvailable(appEditionId: Int) {
    }

    /**
     * Shows the refresh spinner before the DAO call; the callback always turns it off.
     */
    override fun fetchSpeakers(session_course_id: Int, editionId: Int, sortBy: Int, isRefresh: Boolean) {
        if (!isViewAttached()) return
        view?.swipeRefreshing(true)
        Log.d("Speakers", "Called")
        speakerDao.getSpeakerList(session_course_id, editionId, sortBy, isRefresh, object : IPassRealmResultsAndSections<SpeakerSection, RMSpeaker> {
            override fun handleData(response: PassRealmResultsAndSections<SpeakerSection, RMSpeaker>) {
                if (!isViewAttached()) return
                // The list is populated only on success with at least one speaker. The call after
                // this block then sets the empty layout from the data in every case, so a failed
                // or empty result shows it; for example, zero speakers gives
                // emptyLayoutVisibility(true).
                if (response.isSuccess && !response.data.isNullOrEmpty()) {
                    response.data?.takeIf { view != null }?.let {
                        view?.populateSpeakerList(response.sections, it)
                    } ?: run {
                        view?.emptyLayoutVisibility(response.data.isNullOrEmpty())
                    }
                }
                view?.emptyLayoutVisibility(response.data.isNullOrEmpty())
                view?.swipeRefreshing(false)
                // Anything but a confirmed connection counts as offline
                if (view?.isNetworkConnected() != true) {
                    view?.showToastMessage(R.string.no_internet)
                }
            }
        })
    }

    /**
     * The dropdown is disabled while categories load and re-enabled in the callback whether or not
     * the load succeeded.
     */
    override fun fetchCategoryList(sortByTypeId: Int, isRefresh: Boolean) {
        view?.dropDownEnabled(false)
        view?.swipeRefreshing(true)
        sessionDao.getCategoryListByType(sortByTypeId, isRefresh, object : IPassList<SessionFilterDetail> {
            override fun handleData(response: PassList<SessionFilterDetail>) {
                if (!isViewAttached()) return
                if (response.isSuccess) {
                    view?.updateCategoryList(sortByTypeId, response.list)
                } else {
                    view?.emptyLayoutVisibility(true)
                    view?.swipeRefreshing(false)
                }
                view?.dropDownEnabled(true)
                // The filter is shown only with two or more categories; a list of one category
                // hides it.
                view?.filterVisibility(response.list.size > 1)
                // Unlike the speaker fetches, the offline toast appears here only when the fetch
                // was a user refresh.
                if (view?.isNetworkConnected() != true && isRefresh) {
                    view!!.showToastMessage(R.string.no_internet)
                }
            }
        })
    }

    override fun fetchFavoriteSpeakers(editionId: Int) {
        if (!isViewAttached()) return
        view?.swipeRefreshing(true)
        // This overload takes only the edition, and the favourites list has no sections, so an
        // empty SparseArray is passed to the view.
        speakerDao.getSpeakerList(editionId, object : IPassRealmResults<RMSpeaker> {
            override fun handleData(response: PassRealmResults<RMSpeaker>) {
                if (!isViewAttached()) return
                if (response.isSuccess && !response.data.isNullOrEmpty()) {
                    response.data?.takeIf { view != null }?.let {
                        view?.populateSpeakerList(SparseArray(), it)
                    } ?: run {
                        view?.emptyLayoutVisibility(response.data.isNullOrEmpty())
                    }
                }
                view?.emptyLayoutVisibility(response.data.isNullOrEmpty())
                view?.swipeRefreshing(false)
                // Anything but a confirmed connection counts as offline
                if (view?.isNetworkConnected() != true) {
                    view?.showToastMessage(R.string.no_internet)
                }
            }
        })
    }

    /**
     * speakerId and recommendation are not sent to the API; they are handed back unchanged to
     * onUserDetailFetched so the view knows which entry the details belong to.
     */
    override fun fetchUserDetail(token: String, editionId: Int, speakerId: Int, registrationId: Int, recommendation: Int) {
        if (!isViewAttached()) return
        view?.let { mView ->
            mView.showProgressDialog(mView.getStringRes(R.string.please_wait))
            callUserDetail = NetworkController.getInstance().b2BApi.fetchUserDetail(token, editionId, registrationId)
            NetworkController.getInstance().NetworkCall(callUserDetail, object : IApiResponse<BaseResponse<AllPeople>> {
                override fun onSuccess(response: BaseResponse<AllPeople>?) {
                    mView.hideProgressDialog()
                    // A null response or null data just closes the dialog, with no callback to the
                    // view.
                    response?.data?.let { mView.onUserDetailFetched(it, speakerId, registrationId, recommendation) }
                }

                override fun onFailure(throwable: Throwable?) {
                    mView.hideProgressDialog()
                }
            })
        }
    }

    /**
     * Only the user-detail request is cancelled; DAO loads already started still run their
     * callbacks.
     */
    override fun cancelApiCalls() {
        callUserDetail?.cancel()
    }

}
