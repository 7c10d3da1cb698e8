package com.dalnobex.event.dao.local

import android.os.*
import com.dalnobex.event.networking.*
import io.realm.*
import retrofit2.Call

/** The data layer's answer: "SUCCESS", "MESSAGE" and the result as obj. */
internal fun Handler.reply(success: Boolean, message: String?, result: Any? = null) {
    sendMessage(Message.obtain(this, 0, result).apply {
        data = Bundle().apply {
            putBoolean("SUCCESS", success)
            putString("MESSAGE", message)
        }
    })
}

/** Runs [call]; answers with the server's message and what [onSuccess] returns. */
internal fun <T> Handler.replyTo(call: Call<BaseResponse<T>>, onSuccess: (T) -> Any?) {
    NetworkController.getInstance().NetworkCall(call, object : IApiResponse<BaseResponse<T>> {
        override fun onSuccess(response: BaseResponse<T>) {
            reply(true, response.msg, onSuccess(response.data))
        }

        override fun onError(throwable: Throwable) {
            reply(false, (throwable as? FailureException)?.error?.message ?: throwable.message)
        }
    })
}

internal fun store(model: RealmModel) = Realm.getDefaultInstance().use { it.executeTransaction { realm -> realm.insertOrUpdate(model) } }
