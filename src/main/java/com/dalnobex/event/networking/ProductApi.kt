/*
 * Retrofit declarations for an exhibitor's products and leads. Each call sends the caller's token
 * unchanged as the Authorization header and receives a BaseResponse envelope. Product writes send
 * an AddProductDetail and get back an RMExhibitorProduct, while lead writes send and return an
 * RMLead.
 */
package com.dalnobex.event.networking

import com.dalnobex.event.networking.response.authuser.RMRegistration
import com.dalnobex.event.networking.response.syncresponse.exhibitor.*
import com.dalnobex.event.ui.product.create.AddProductDetail
import com.google.gson.*
import retrofit2.Call
import retrofit2.http.*

/** The event platform's exhibitor and product endpoints. */
interface ProductApi {
    @GET("api/exhibitor/user-info")
    fun userExhibitorInfo(@Header("Authorization") token: String): Call<BaseResponse<JsonObject>>

    @GET("api/exhibitor/my")
    fun myExhibitor(@Header("Authorization") token: String): Call<BaseResponse<RMExhibitor>>

    // The product id fills the path and the JSON body is sent as given; for example, id 12 posts
    // to api/products/12/publish.
    @POST("api/products/{id}/publish")
    fun publish(@Header("Authorization") token: String, @Path("id") productId: Int, @Body body: JsonObject): Call<BaseResponse<JsonObject>>

    @POST("api/products")
    fun addProduct(@Header("Authorization") token: String, @Body product: AddProductDetail): Call<BaseResponse<RMExhibitorProduct>>

    @PUT("api/products/{id}")
    fun updateProduct(@Header("Authorization") token: String, @Path("id") productId: Int, @Body product: AddProductDetail): Call<BaseResponse<RMExhibitorProduct>>

    @DELETE("api/products/{id}")
    fun deleteProduct(@Header("Authorization") token: String, @Path("id") productId: Int): Call<BaseResponse<JsonElement>>
}

/** The event platform's lead endpoints. */
interface LeadApi {
    @POST("api/leads")
    fun saveLead(@Header("Authorization") token: String, @Body lead: RMLead): Call<BaseResponse<RMLead>>

    /**
     * The registration id is a String path segment here, unlike the Int ids of the other calls.
     */
    @GET("api/leads/registration/{id}")
    fun scanRegistration(@Header("Authorization") token: String, @Path("id") registrationId: String): Call<BaseResponse<RMRegistration>>

    /**
     * Takes exhibitorLeadId, not the UUID id field of RMLead.
     */
    @DELETE("api/leads/{id}")
    fun deleteLead(@Header("Authorization") token: String, @Path("id") exhibitorLeadId: Int): Call<BaseResponse<JsonElement>>
}
