package com.dalnobex.event.networking

import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMLead
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/** The event platform's lead endpoints. */
interface LeadApi {
    @POST("api/leads")
    fun saveLead(@Header("Authorization") token: String, @Body lead: JsonObject): Call<BaseResponse<RMLead>>
}
