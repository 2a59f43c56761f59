package com.garlero.riseliving.di.module

import android.os.Handler
import android.os.Looper
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.TokenHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.net.URLDecoder
import javax.inject.Singleton
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
@InstallIn(SingletonComponent::class)
class NetworkModule {

    /**
     * One client for the app: each request carries the current auth token, cookies and XSRF token,
     * and cookies set by the server are kept (encrypted) for the next requests and app starts.
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .addInterceptor(Interceptor { chain -> saveCookies(chain.proceed(addHeaders(chain))) })
            .build()
    }

    @Provides
    @Singleton
    fun provideGson(): Gson = GsonBuilder().setLenient().create()

    /**
     * Unscoped, so a Retrofit built after the base URL changes (App.updateServerAPI) uses the new
     * URL. Callbacks run on the main thread.
     */
    @Provides
    fun provideRetrofit(okHttpClient: OkHttpClient, gson: Gson, dataManager: DataManager): Retrofit {
        val mainHandler = Handler(Looper.getMainLooper())
        return Retrofit.Builder()
            .baseUrl(dataManager.baseUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .callbackExecutor { mainHandler.post(it) }
            .build()
            .also { retrofit = it }
    }

    @Provides
    fun provideServerAPI(retrofit: Retrofit): ServerAPI = retrofit.create(ServerAPI::class.java)

    @Provides
    fun provideServerResidentAPI(retrofit: Retrofit): ServerResidentAPI = retrofit.create(ServerResidentAPI::class.java)

    companion object {
        private const val XSRF_COOKIE = "XSRF-TOKEN"

        @Volatile
        private var authToken: String? = null

        @Volatile
        private var xsrfToken: String? = null

        /** The Cookie header value ("name=value; name2=value2"). */
        @Volatile
        var cookies: String? = null

        /** The last Retrofit built, used for the token refresh call. */
        @Volatile
        var retrofit: Retrofit? = null

        fun updateAuthToken(authToken: String?) {
            this.authToken = authToken
        }

        fun updateXSRFToken(xsrfToken: String?) {
            this.xsrfToken = xsrfToken
        }

        private fun addHeaders(chain: Interceptor.Chain) = chain.request().newBuilder().apply {
            header("Accept", "application/json")
            header("platform", BaseUtil.platformInformation)
            authToken?.takeIf { it.isNotEmpty() }?.let { header("Authorization", "Bearer $it") }
            cookies?.takeIf { it.isNotEmpty() }?.let { header("Cookie", it) }
            xsrfToken?.takeIf { it.isNotEmpty() }?.let { header("X-XSRF-TOKEN", it) }
        }.build()

        /**
         * Merges Set-Cookie values into the stored cookies by name; an XSRF-TOKEN cookie also
         * becomes the XSRF header.
         */
        private fun saveCookies(response: Response): Response {
            val setCookies = response.headers("Set-Cookie")
            if (setCookies.isEmpty()) return response
            val merged = LinkedHashMap<String, String>()
            synchronized(this) {
                cookies?.split(";")?.forEach { addCookie(merged, it) }
                setCookies.forEach { addCookie(merged, it.substringBefore(";")) }
                val cookieHeader = merged.entries.joinToString("; ") { "${it.key}=${it.value}" }
                cookies = cookieHeader
                TokenHelper.encryptData(cookieHeader, false, false, true)
            }
            merged[XSRF_COOKIE]?.let {
                val token = URLDecoder.decode(it, "UTF-8")
                updateXSRFToken(token)
                TokenHelper.encryptData(token, false, true, false)
            }
            return response
        }

        private fun addCookie(cookies: MutableMap<String, String>, pair: String) {
            val name = pair.substringBefore("=").trim()
            if (name.isNotEmpty() && pair.contains("=")) cookies[name] = pair.substringAfter("=").trim()
        }
    }
}
