/*
 * Retrofit endpoint that posts a TokenResponse holding the customer id and returns a JwtResponse.
 */
package com.sdk.getidlib.app.di.network

import com.sdk.getidlib.model.app.auth.TokenResponse
import com.sdk.getidlib.model.entity.jwt.JwtResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface AppJwtService {
    @POST("sdk/v1/token")
    suspend fun getJwt(@Body customer: TokenResponse): Response<JwtResponse>
}
