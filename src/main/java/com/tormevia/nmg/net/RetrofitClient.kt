/*
 * Builds the single ApiService used by the repository functions, creating it lazily on the first
 * access to reqApi. Every request passes through an interceptor that adds the current deviceToken
 * as a query parameter. baseUrl is read only when the service is built, so it must be set before
 * that first access, and later changes have no effect.
 */
package com.tormevia.nmg.net

import app.network.ApiService
import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor

object RetrofitClient {

    var baseUrl = ""
    /**
     * Read on each request, so a new value applies to all later calls.
     */
    var deviceToken = ""

    private val apiLazy =
        lazy {
            val client: OkHttpClient = OkHttpClient.Builder()
                .addInterceptor(HttpLoggingInterceptor().apply {
                    level = HttpLoggingInterceptor.Level.NONE
                })
                .addInterceptor(::addDeviceTokenHeader)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS) // write data timeout
                .callTimeout(30, TimeUnit.SECONDS) // call timeout, the time from call to response
                .build()
            Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(Gson()))
                .build().create(ApiService::class.java)
        }

    val reqApi: ApiService get() = apiLazy.value

    private fun addDeviceTokenHeader(chain: Interceptor.Chain): Response {
        val original: Request = chain.request()
        var url = original.url.toString()
        // restore an encoded '?' in post URLs
        if (url.contains("/posts/")) url = url.replace("%3F", "?")
        // Rebuilding from the string turns an encoded %3F back into a query separator, so
        // .../posts/a%3Fb=1 becomes path /posts/a with query b=1, and device_token is then added
        // after b.
        val httpUrl = Request.Builder().url(url).build()
            .url.newBuilder().addQueryParameter("device_token", deviceToken).build()
        // Keeps the original method, body and headers, so only the URL changes.
        val request: Request = original.newBuilder().url(httpUrl).method(
            original.method,
            original.body
        ).build()
        return chain.proceed(request)
    }
}
