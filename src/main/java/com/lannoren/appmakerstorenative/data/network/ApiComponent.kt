package com.lannoren.appmakerstorenative.data.network

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.jakewharton.retrofit.Ok3Client
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.lannoren.appmakerstorenative.data.user_realm.UserToken
import com.lannoren.appmakerstorenative.gadgets.take_away.subscriptions.api.SubsApi
import okhttp3.OkHttpClient
import retrofit.RestAdapter
import retrofit.converter.GsonConverter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the storefront clients: LannorenApi on Retrofit 1 and SubsApi on Retrofit 2 (Deferred
 * replies), both on one OkHttp client. The endpoint is LannorenApi.BASE_URL unless the
 * storefront.url system property names another; the signed-in user's token goes with each request.
 */
class ApiComponent(val endpoint: String = System.getProperty(ENDPOINT_PROPERTY) ?: LannorenApi.BASE_URL) {

    companion object {
        const val ENDPOINT_PROPERTY = "storefront.url"
        const val TOKEN_HEADER = "Authorization"
    }

    val gson: Gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()

    private val client: OkHttpClient = OkHttpClient.Builder().addInterceptor { chain ->
        val request = chain.request().newBuilder()
        UserToken.getToken()?.let { request.header(TOKEN_HEADER, it) }
        chain.proceed(request.build())
    }.build()

    val api: LannorenApi = RestAdapter.Builder()
        .setEndpoint(endpoint)
        .setClient(Ok3Client(client))
        .setConverter(GsonConverter(gson))
        .build()
        .create(LannorenApi::class.java)

    val subsApi: SubsApi = Retrofit.Builder()
        .baseUrl(endpoint)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(CoroutineCallAdapterFactory())
        .build()
        .create(SubsApi::class.java)
}
