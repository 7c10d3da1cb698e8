/*
 * Retrofit declarations for B2B data; both calls send the token as the Authorization header and
 * the edition as a query parameter.
 */
package com.dalnobex.event.networking.b2b

import com.dalnobex.event.networking.BaseResponse
import com.dalnobex.event.networking.b2b.allpeople.AllPeople
import com.dalnobex.event.networking.b2b.meeting.MeetingParentObject
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

/** The event platform's B2B endpoints: an edition's meetings and a person's detail. */
interface B2BApi {
    @GET("api/b2b/meetings")
    fun getMeetings(
        @Header("Authorization") token: String,
        @Query("editionId") editionId: Int
    ): Call<BaseResponse<MeetingParentObject>>

    /**
     * Example: edition 7 and registration 42 request api/b2b/people?editionId=7&registrationId=42
     * and return one AllPeople.
     */
    @GET("api/b2b/people")
    fun fetchUserDetail(
        @Header("Authorization") token: String,
        @Query("editionId") editionId: Int,
        @Query("registrationId") registrationId: Int
    ): Call<BaseResponse<AllPeople>>
}
