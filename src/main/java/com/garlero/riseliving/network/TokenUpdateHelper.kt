/*
 * Trades the stored refresh token for a new auth token, with no more than one request in flight at
 * a time. Each caller's listener joins pendingListeners. Only the caller that finds the list empty
 * sends the request, and notifyListeners later answers and clears everyone who joined meanwhile.
 * On success the new tokens are stored through TokenHelper before any listener runs.
 */
package com.garlero.riseliving.network

import com.garlero.riseliving.di.module.NetworkModule
import com.garlero.riseliving.models.common.RefreshTokenRequest
import com.garlero.riseliving.models.common.RefreshTokenResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Holds the refresh token and trades it for a new auth token. Requests that arrive while a refresh
 * is under way wait for that one instead of starting another.
 */
class TokenUpdateHelper {
    companion object {
        @Volatile
        private var refreshToken: String? = null
        /**
         * Guarded by synchronizing on itself; a non-empty list means a refresh is running.
         */
        private val pendingListeners = ArrayList<(Boolean) -> Unit>()

        fun updateRefreshToken(refreshToken: String?) {
            this.refreshToken = refreshToken
        }

        fun hasRefreshToken(): Boolean = !refreshToken.isNullOrEmpty()

        /**
         * Sends the refresh request; on success the new auth (and refresh) token is stored
         * encrypted and put in use before every waiting listener hears true.
         */
        fun requestTokenUpdate(onComplete: (Boolean) -> Unit) {
            synchronized(pendingListeners) {
                pendingListeners.add(onComplete)
                // Later callers only wait; the first caller's request will answer them.
                if (pendingListeners.size > 1) return
            }
            val serverAPI = NetworkModule.retrofit?.create(ServerAPI::class.java)
            // Failing here still clears the list, so the next call starts a new attempt.
            if (serverAPI == null || refreshToken.isNullOrEmpty()) {
                notifyListeners(false)
                return
            }
            serverAPI.refreshToken(RefreshTokenRequest(refreshToken)).enqueue(object : Callback<RefreshTokenResponse> {
                override fun onResponse(call: Call<RefreshTokenResponse>, response: Response<RefreshTokenResponse>) {
                    val data = response.body()?.data
                    val authToken = data?.authToken
                    if (!response.isSuccessful || authToken.isNullOrEmpty()) {
                        Timber.d("TokenUpdateHelper - refresh refused, code: ${response.code()}")
                        notifyListeners(false)
                        return
                    }
                    TokenHelper.encryptData(authToken, true, false, false)
                    TokenHelper.updateAuthToken(authToken)
                    // The stored refresh token is replaced only when the server sends a non-empty
                    // one; otherwise the old one stays.
                    data.refreshToken?.takeIf { it.isNotEmpty() }?.let {
                        TokenHelper.encryptData(it, false, false, false)
                        updateRefreshToken(it)
                    }
                    notifyListeners(true)
                }

                override fun onFailure(call: Call<RefreshTokenResponse>, t: Throwable) {
                    Timber.d("TokenUpdateHelper - refresh failed: ${t.message}")
                    notifyListeners(false)
                }
            })
        }

        private fun notifyListeners(isSuccess: Boolean) {
            val listeners = synchronized(pendingListeners) {
                // Listeners are copied and cleared inside the lock but called outside it, so a
                // listener that calls requestTokenUpdate starts a new round.
                ArrayList(pendingListeners).also { pendingListeners.clear() }
            }
            listeners.forEach { it(isSuccess) }
        }
    }
}
