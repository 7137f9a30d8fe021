package com.cylerex.translate.network.service

import com.cylerex.translate.network.TransRequest
import com.cylerex.translate.network.TransResponse
import retrofit2.http.Body
import retrofit2.http.POST

/** The translation server's API: the signed batch of texts in, their translations out. */
interface ApiService {
    @POST("translate")
    suspend fun translate(@Body body: TransRequest): TransResponse?
}
