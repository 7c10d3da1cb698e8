package com.dalnobex.event.networking

import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMExhibitor
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMExhibitorProduct
import com.dalnobex.event.ui.product.create.AddProductDetail
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/** The event platform's endpoints for an exhibitor's account and products. */
interface ProductApi {
    @GET("api/exhibitor/user-info")
    fun userExhibitorInfo(@Header("Authorization") token: String): Call<BaseResponse<JsonObject>>

    @GET("api/exhibitor/my")
    fun myExhibitor(@Header("Authorization") token: String): Call<BaseResponse<RMExhibitor>>

    @POST("api/products/{id}/publish")
    fun publish(@Header("Authorization") token: String, @Path("id") productId: Int, @Body body: JsonObject): Call<BaseResponse<JsonObject>>

    @POST("api/products")
    fun addProduct(@Header("Authorization") token: String, @Body product: AddProductDetail): Call<BaseResponse<RMExhibitorProduct>>

    @PUT("api/products/{id}")
    fun updateProduct(
        @Header("Authorization") token: String, @Path("id") productId: Int, @Body product: AddProductDetail
    ): Call<BaseResponse<RMExhibitorProduct>>

    @DELETE("api/products/{id}")
    fun deleteProduct(@Header("Authorization") token: String, @Path("id") productId: Int): Call<BaseResponse<JsonElement>>
}
