/*
 * Finishes a successful sign-in after the Realm write. It stores the registration number, the
 * edition id and the profile, then starts the data download using the active app edition id that
 * LoginActivity stored before logging in. A failed write only shows its message.
 */
package com.dalnobex.event.ui.login

import com.dalnobex.event.application.MyApp
import com.dalnobex.event.dao.db.RealmSingleton
import com.dalnobex.event.dao.model.profile.ProfileDetail
import com.dalnobex.event.networking.BaseResponse
import com.dalnobex.event.networking.response.authuser.AuthData
import com.dalnobex.event.utils.AppPreferenceManager
import com.dalnobex.event.utils.EasyPreference

/**
 * Runs once the signed-in user's registration is stored: keeps the registration number and the
 * profile, then downloads the edition's data.
 */
class LoginPresenterCallback(
    private val response: BaseResponse<AuthData>,
    private val profileDetail: ProfileDetail?,
    private val presenter: LoginPresenter,
    private val editionId: Int
) : RealmSingleton.RealmCallBack {

    override fun onSuccess() {
        // If the view is gone, nothing is stored or downloaded.
        val view = presenter.getView() ?: return
        val preferences = view.appPreferenceManager
        // A response without a registration stores 0.
        preferences.store(AppPreferenceManager.REGISTRATION_NUMBER, response.data.registration?.registrationId ?: 0)
        preferences.store(AppPreferenceManager.EDITION_ID, editionId)
        EasyPreference.with(MyApp.getMyAppContext()).addObject("user_registration_data", profileDetail)
        presenter.downloadAllData(preferences.activeAppEditionId, LoginActivity.downloadClasses)
    }

    override fun onError(error: Throwable) {
        presenter.getView()?.showResponseMessage(error.message, false)
    }
}
