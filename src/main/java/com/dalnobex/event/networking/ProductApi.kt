package com.dalnobex.event.networking

import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMExhibitor
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/** The event platform's endpoints for an exhibitor's account and products. */
interface ProductApi {
    @GET("api/exhibitor/user-info")
    fun userExhibitorInfo(@Header("Authorization") token: String): Call<BaseResponse<JsonObject>>

    @GET("api/exhibitor/my")
    fun myExhibitor(@Header("Authorization") token: String): Call<BaseResponse<RMExhibitor>>

    @POST("api/products/{id}/publish")
    fun publish(@Header("Authorization") token: String, @Path("id") productId: Int, @Body body: JsonObject): Call<BaseResponse<JsonObject>>
}
