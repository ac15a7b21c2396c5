/*
 * Builds two ApiService instances that share one lenient Gson parser and one OkHttp client, and
 * differ only in their base host. Each piece is created lazily on first access. The client's
 * interceptor reads the community id and the access token when each request is sent, not when the
 * client is built.
 */
package com.obvomex.ObvoMex.portfoliomgnt.api

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.obvomex.ObvoMex.AppDelegate
import com.obvomex.ObvoMex.Constants
import com.obvomex.ObvoMex.utils.SharedPref
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
   /**
    * Lenient mode lets Gson accept loosely formed JSON that strict parsing would reject.
    */
   private val gson: Gson by lazy {
        GsonBuilder()
            .setLenient()
            .create()
    }
    private val httpClient: OkHttpClient by lazy {
        val okHttpClientBuilder = OkHttpClient.Builder()
        // Adds the current community and the user's access token to every request
        okHttpClientBuilder.addInterceptor { chain ->
            val builder = chain.request().newBuilder()
            // The community id and token are looked up inside the interceptor on every call, so a
            // change takes effect on the next request without rebuilding the client.
            val appDelegate = AppDelegate.getInstance()
            builder.header("X-Afty-Community", appDelegate.currentCommunityId)
            val sharedPref = SharedPref.getInstance(AppDelegate.getAppContext())
            builder.header("AUTHORIZATION_TOKEN", sharedPref.accessToken)
            val newRequest = builder.build()
            chain.proceed(newRequest)
        }
        // Connect, read and write are each capped at 30 seconds, and a call that exceeds one fails
        // with an IOException.
        okHttpClientBuilder.connectTimeout(30, TimeUnit.SECONDS)
        okHttpClientBuilder.readTimeout(30, TimeUnit.SECONDS)
        okHttpClientBuilder.writeTimeout(30, TimeUnit.SECONDS)
        okHttpClientBuilder.build()
    }

    /**
     * The slash is appended because Retrofit rejects a base URL that does not end in "/".
     */
    private val retrofitObvoMex: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(Constants.OBVOMEX_API_HOST_URL+"/")
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }
    private val retrofitTAMM: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(Constants.API_HOST_URL+"/")
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }
    /**
     * Both properties implement the same endpoint interface, so callers choose the host by
     * choosing which property they use.
     */
    val apiServiceObvoMex: ApiService by lazy { retrofitObvoMex.create(ApiService::class.java) }
    val apiServiceTAMM: ApiService by lazy { retrofitTAMM.create(ApiService::class.java) }
}
