/*
 * Handles guest sign-in, which on success saves the token, the guest flag and the chosen edition
 * to the preferences before answering. It also finds the user's exhibitor id, either from the
 * stored registration or from the server, and saves it under USER_EXHIBITOR_ID each time. Answers
 * reach a Handler as SUCCESS and MESSAGE entries in the message data.
 */
package com.dalnobex.event.dao.local

import android.os.Bundle
import android.os.Handler
import android.os.Message
import com.dalnobex.event.helper.mvp.IDataManager
import com.dalnobex.event.networking.BaseResponse
import com.dalnobex.event.networking.FailureException
import com.dalnobex.event.networking.IApiResponse
import com.dalnobex.event.networking.NetworkController
import com.dalnobex.event.networking.ProductApi
import com.dalnobex.event.networking.response.authuser.AuthData
import com.dalnobex.event.networking.response.authuser.RMRegistration
import com.dalnobex.event.utils.AppPreferenceManager
import io.realm.Realm

/** The signed-in user's access: guest access for an event, and the exhibitor the user belongs to. */
class LoginDao(private val dataManager: IDataManager) {

    fun continueGuestUser(appEditionId: Int, handler: Handler) {
        val controller = NetworkController.getInstance()
        controller.NetworkCall(controller.apiMethods.guestAccess(appEditionId), object : IApiResponse<BaseResponse<AuthData>> {
            override fun onSuccess(response: BaseResponse<AuthData>) {
                val preferences = dataManager.appPreferenceManager
                // Saved before the handler is sent success, so code reacting to the message
                // already sees the new token and edition.
                preferences.store(AppPreferenceManager.TOKEN, response.data.token)
                preferences.store(AppPreferenceManager.IS_GUEST_USER, true)
                preferences.store(AppPreferenceManager.ACTIVE_APP_EDITION_ID, appEditionId)
                send(handler, true, response.msg ?: "")
            }

            override fun onError(throwable: Throwable) {
                // Takes the server's error message first, then the exception's, then an empty
                // string.
                send(handler, false, (throwable as? FailureException)?.error?.message ?: throwable.message ?: "")
            }
        })
    }

    /**
     * appEditionId is not used; the registration is found by the stored registration number. No
     * registration, or one without an exhibitor, gives 0, which is saved all the same.
     */
    fun getUserExhibitorId(appEditionId: Int): Int {
        val preferences = dataManager.appPreferenceManager
        val exhibitorId = Realm.getDefaultInstance().use { realm ->
            realm.where(RMRegistration::class.java).equalTo("registrationId", preferences.registrationNumber)
                .findFirst()?.exhibitor?.exhibitorId
        } ?: 0
        preferences.store(AppPreferenceManager.USER_EXHIBITOR_ID, exhibitorId)
        return exhibitorId
    }

    fun getUserExhibitorInfo(appEditionId: Int, handler: Handler) {
        val preferences = dataManager.appPreferenceManager
        val api = NetworkController.getInstance().create(ProductApi::class.java)
        // The exhibitorId read from the JSON answer is saved and becomes the message's obj.
        handler.replyTo(api.userExhibitorInfo(preferences.token)) {
            it["exhibitorId"].asInt.also { id -> preferences.store(AppPreferenceManager.USER_EXHIBITOR_ID, id) }
        }
    }

    private fun send(handler: Handler, success: Boolean, message: String) {
        // Unlike reply, this attaches no obj to the message.
        handler.sendMessage(Message.obtain(handler).apply {
            data = Bundle().apply {
                putBoolean("SUCCESS", success)
                putString("MESSAGE", message)
            }
        })
    }
}
