package com.dalnobex.event.dao.local

import android.os.Bundle
import android.os.Handler
import android.os.Message
import com.dalnobex.event.helper.mvp.IDataManager
import com.dalnobex.event.networking.BaseResponse
import com.dalnobex.event.networking.FailureException
import com.dalnobex.event.networking.IApiResponse
import com.dalnobex.event.networking.NetworkController
import com.dalnobex.event.networking.response.authuser.AuthData
import com.dalnobex.event.utils.AppPreferenceManager

/** The signed-in user's access: guest access for an event. */
class LoginDao(private val dataManager: IDataManager) {

    /** Asks guest access to [appEditionId]; answers "SUCCESS" and "MESSAGE" to [handler]. */
    fun continueGuestUser(appEditionId: Int, handler: Handler) {
        val controller = NetworkController.getInstance()
        controller.NetworkCall(controller.apiMethods.guestAccess(appEditionId), object : IApiResponse<BaseResponse<AuthData>> {
            override fun onSuccess(response: BaseResponse<AuthData>) {
                val preferences = dataManager.appPreferenceManager
                preferences.store(AppPreferenceManager.TOKEN, response.data.token)
                preferences.store(AppPreferenceManager.IS_GUEST_USER, true)
                preferences.store(AppPreferenceManager.ACTIVE_APP_EDITION_ID, appEditionId)
                send(handler, true, response.msg ?: "")
            }

            override fun onError(throwable: Throwable) {
                send(handler, false, (throwable as? FailureException)?.error?.message ?: throwable.message ?: "")
            }
        })
    }

    private fun send(handler: Handler, success: Boolean, message: String) {
        handler.sendMessage(Message.obtain(handler).apply {
            data = Bundle().apply {
                putBoolean("SUCCESS", success)
                putString("MESSAGE", message)
            }
        })
    }
}
