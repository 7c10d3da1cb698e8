package com.dalnobex.event.networking

import com.dalnobex.event.networking.response.authuser.RMRegistration
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMLead
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/** The event platform's lead endpoints. */
interface LeadApi {
    @POST("api/leads")
    fun saveLead(@Header("Authorization") token: String, @Body lead: JsonObject): Call<BaseResponse<RMLead>>

    @GET("api/leads/registration/{id}")
    fun scanRegistration(@Header("Authorization") token: String, @Path("id") registrationId: String): Call<BaseResponse<RMRegistration>>

    @DELETE("api/leads/{id}")
    fun deleteLead(@Header("Authorization") token: String, @Path("id") exhibitorLeadId: Int): Call<BaseResponse<JsonElement>>
}
