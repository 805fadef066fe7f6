/*
 * Retrofit endpoints of the flow's backend, relative to the base url that NetworkComponent builds.
 * Each is a suspend function that returns the raw Response, so callers check the status code
 * themselves, as EventsRepository does for 409.
 */
package com.sdk.getidlib.app.di.network

import com.sdk.getidlib.model.entity.application.ApplicationRequest
import com.sdk.getidlib.model.entity.application.ApplicationResponse
import com.sdk.getidlib.model.entity.configuration.ConfigurationResponse
import com.sdk.getidlib.model.entity.documents.DocumentResponse
import com.sdk.getidlib.model.entity.events.EventRequest
import com.sdk.getidlib.model.entity.localization.LocalesResponse
import com.sdk.getidlib.model.entity.localization.LocalizationResponse
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

interface AppService {
    @GET("sdk/v1/configuration/{flowName}")
    suspend fun getPermissions(@Path("flowName") flowName: String?): Response<ConfigurationResponse>

    @GET("sdk/v1/translations/{locale}")
    suspend fun getTranslations(@Path("locale") locale: String): Response<LocalizationResponse>

    @GET("sdk/v1/countries/{locale}")
    suspend fun getCountryTranslations(@Path("locale") locale: String): Response<ResponseBody>

    @GET("sdk/v1/locales")
    suspend fun getLocales(): Response<LocalesResponse>

    @POST("sdk/v1/events")
    suspend fun sendEvent(@Body event: EventRequest): Response<ResponseBody>

    @Multipart
    @POST("sdk/v1/verify-document")
    suspend fun sendDocument(@Part parts: List<MultipartBody.Part>): Response<DocumentResponse>

    @POST("sdk/v1/application")
    suspend fun sendApplication(@Body application: ApplicationRequest): Response<ApplicationResponse>
}
