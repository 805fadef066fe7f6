package com.sdk.getidlib.app.di.network

import com.sdk.getidlib.model.data.cache.runtime.AppSetupState
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the services on the base url held in setup state; the api key goes with the JWT request,
 * the JWT with every other one.
 */
class NetworkComponent(private val setupState: AppSetupState) {

    /**
     * Reads setupState on every request, so a token set after the client is built still applies.
     */
    val client: OkHttpClient = OkHttpClient.Builder().addInterceptor { chain ->
        val request = chain.request().newBuilder()
        setupState.token?.let { request.header("Authorization", "Bearer $it") }
        if (setupState.API_KEY.isNotEmpty()) request.header("X-SDK-Key", setupState.API_KEY)
        chain.proceed(request.build())
    }.build()

    /**
     * Rebuilt on each service call, so a changed domain takes effect; trimming keeps one trailing
     * slash: "a/b//" becomes "a/b/".
     */
    private fun retrofit() = Retrofit.Builder()
        .baseUrl(setupState.GET_ID_SDK_DOMAIN.trimEnd('/') + "/")
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    fun appService(): AppService = retrofit().create(AppService::class.java)

    fun appJwtService(): AppJwtService = retrofit().create(AppJwtService::class.java)
}
