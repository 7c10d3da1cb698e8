package com.dalnobex.event.dao.local

import android.os.Bundle
import android.os.Handler
import android.os.Message
import com.dalnobex.event.networking.BaseResponse
import com.dalnobex.event.networking.FailureException
import com.dalnobex.event.networking.IApiResponse
import com.dalnobex.event.networking.NetworkController
import retrofit2.Call

/** Sends the data layer's answer: Boolean "SUCCESS", String "MESSAGE" and the result as obj. */
internal fun Handler.reply(success: Boolean, message: String?, result: Any? = null) {
    sendMessage(Message.obtain(this, 0, result).apply {
        data = Bundle().apply {
            putBoolean("SUCCESS", success)
            putString("MESSAGE", message)
        }
    })
}

/**
 * Runs [call] and answers: on success with the server's message and what [onSuccess] (which
 * stores the data) returns, otherwise with the server's error message.
 */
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
