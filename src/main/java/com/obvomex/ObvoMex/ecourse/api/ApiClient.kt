/*
 * Builds the course API services lazily, so no client, converter or Retrofit instance exists until
 * apiServiceObvoMex or apiServiceTAMM is first read. Both services implement ApiService against
 * different base hosts. They share one lenient Gson and one OkHttp client with 30-second timeouts,
 * so every call from either passes through the same header interceptor.
 */
package com.obvomex.ObvoMex.ecourse.api

import com.google.gson.GsonBuilder
import com.obvomex.ObvoMex.AppDelegate
import com.obvomex.ObvoMex.Constants
import com.obvomex.ObvoMex.utils.SharedPref
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object ApiClient {

    private val gson by lazy {
        GsonBuilder().setLenient().create()
    }

    private val httpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor { chain ->
                val originalRequest = chain.request()
                // The community id and access token are read on every request, so a changed token
                // applies to the next call without rebuilding the client; header() replaces any
                // same-named value already set.
                val newRequest = originalRequest.newBuilder()
                    .header("X-Afty-Community", AppDelegate.getInstance().getCurrentCommunityId())
                    .header("AUTHORIZATION_TOKEN", SharedPref.getInstance(AppDelegate.getAppContext()).accessToken)
                    .build()
                chain.proceed(newRequest)
            }
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Retrofit requires a base URL ending in a slash, and the relative paths in ApiService such as
     * v3/courses resolve beneath it.
     */
    private val retrofitObvoMex by lazy {
        Retrofit.Builder()
            .baseUrl("${Constants.OBVOMEX_API_HOST_URL}/")
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    val apiServiceObvoMex: ApiService by lazy {
        retrofitObvoMex.create(ApiService::class.java)
    }

    private val retrofitTAMM by lazy {
        Retrofit.Builder()
            .baseUrl("${Constants.API_HOST_URL}/")
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    val apiServiceTAMM: ApiService by lazy {
        retrofitTAMM.create(ApiService::class.java)
    }
}
