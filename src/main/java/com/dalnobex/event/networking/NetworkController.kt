/*
 * Lazily builds one Retrofit client whose callbacks are posted to the main looper, and exposes the
 * API interfaces made from it. NetworkCall routes each answer to an IApiResponse: responses that
 * succeed with a body go to onSuccess, others become a FailureException, and transport errors pass
 * through unless the call was cancelled.
 */
package com.dalnobex.event.networking

import android.os.Handler
import android.os.Looper
import com.dalnobex.event.BuildConfig
import com.dalnobex.event.networking.b2b.B2BApi
import com.google.gson.JsonParser
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Retrofit set up for the event platform; calls answer on the main thread. */
class NetworkController private constructor() {
    private val mainHandler = Handler(Looper.getMainLooper())

    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(BuildConfig.BASE_URL)
        .addConverterFactory(GsonConverterFactory.create())
        .callbackExecutor { mainHandler.post(it) }
        .build()

    val apiMethods: ApiMethods = retrofit.create(ApiMethods::class.java)

    val b2BApi: B2BApi = retrofit.create(B2BApi::class.java)

    fun <S> create(service: Class<S>): S = retrofit.create(service)

    fun <T> NetworkCall(call: Call<T>?, callback: IApiResponse<T>) {
        call?.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                val body = response.body()
                if (response.isSuccessful && body != null) callback.onSuccess(body)
                else callback.onError(failure(response))
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                // A cancelled call reports nothing, so a closing screen that cancels its calls
                // gets no error.
                if (!call.isCanceled) callback.onError(t)
            }
        })
    }

    fun makeUrl(path: String?): String = BuildConfig.BASE_URL + "storage/" + path

    companion object {
        private var instance: NetworkController? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): NetworkController = instance ?: NetworkController().also { instance = it }

        /**
         * Example: a 401 whose error body is {"msg":"Expired"} gives FailureException(401,
         * "Expired"). A body that is missing, is not an object or lacks msg falls back to the HTTP
         * reason phrase.
         */
        fun failure(response: Response<*>): FailureException {
            val message = try {
                JsonParser.parseString(response.errorBody()?.string()).asJsonObject.get("msg")?.asString
            } catch (e: Exception) {
                null
            }
            return FailureException(response.code(), message ?: response.message())
        }
    }
}
