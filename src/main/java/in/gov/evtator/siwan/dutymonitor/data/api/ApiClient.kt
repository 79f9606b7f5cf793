/*
 * Builds a Retrofit DutyApi for the server address from Prefs. It uses an OkHttp client that
 * attaches a bearer token and logs each call at basic level, and Gson converts the JSON bodies.
 */
package `in`.gov.evtator.siwan.dutymonitor.data.api

import `in`.gov.evtator.siwan.dutymonitor.data.Prefs
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object ApiClient {

    fun create(prefs: Prefs): DutyApi {
        // The token is read from prefs on every request, so a login or logout after create takes
        // effect without rebuilding the client.
        val auth = Interceptor { chain ->
            val req = chain.request().newBuilder().apply {
                if (prefs.token.isNotBlank()) header("Authorization", "Bearer ${prefs.token}")
            }.build()
            chain.proceed(req)
        }
        // BASIC logs the request line and the response status and size, but not headers or bodies.
        val log = HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BASIC }

        val client = OkHttpClient.Builder()
            .addInterceptor(auth)
            .addInterceptor(log)
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(180, TimeUnit.SECONDS)
            .readTimeout(180, TimeUnit.SECONDS)
            .build()

        var base = prefs.serverUrl
        // Retrofit rejects a base URL that does not end in a slash, so one is added when missing.
        if (!base.endsWith("/")) base += "/"

        return Retrofit.Builder()
            .baseUrl(base)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(DutyApi::class.java)
    }
}
