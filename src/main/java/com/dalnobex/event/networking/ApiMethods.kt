/*
 * Retrofit declarations for login and sync, built by NetworkController against the base URL, with
 * answers arriving as BaseResponse envelopes. Both login calls post a GuestRequest, and sync
 * passes the caller's token unchanged as the Authorization header.
 */
package com.dalnobex.event.networking

import com.dalnobex.event.dao.model.auth.GuestRequest
import com.dalnobex.event.networking.response.authuser.AuthData
import com.google.gson.JsonArray
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The event platform's login and data endpoints. */
interface ApiMethods {
    @POST("api/auth/user")
    fun authenticateUser(@Body request: GuestRequest): Call<BaseResponse<AuthData>>

    @POST("api/auth/guest")
    fun authenticateGuest(@Body request: GuestRequest): Call<BaseResponse<AuthData>>

    @GET("api/auth/guest-access")
    fun guestAccess(@Query("appEditionId") appEditionId: Int): Call<BaseResponse<AuthData>>

    /**
     * The collection argument fills the path, so collection x with edition 5 requests
     * api/sync/x?editionId=5.
     */
    @GET("api/sync/{collection}")
    fun sync(
        @Header("Authorization") token: String,
        @Path("collection") collection: String,
        @Query("editionId") editionId: Int
    ): Call<BaseResponse<JsonArray>>
}
