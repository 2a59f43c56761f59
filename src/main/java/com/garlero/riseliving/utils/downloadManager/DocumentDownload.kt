/*
 * Downloads a document from a URL into the app's cache directory. It reports the outcome through a
 * local broadcast with action ACTION_DOWNLOAD_COMPLETE, which carries MESSAGE and
 * IS_DOWNLOAD_SUCCESS extras. downloadFile builds an OkHttp request and adds auth headers only for
 * an active session whose URL passes the host check. It then enqueues the request through
 * FirebasePerfOkHttpClient, so the result arrives on a background callback. A 403 on the first
 * attempt hands off to ApiHelper's token refresh, and its listener re-enters downloadFile with
 * isRetry set to true.
 */
package com.garlero.riseliving.utils.downloadManager

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.garlero.riseliving.R
import com.garlero.riseliving.interfaces.OnAssetsReloadListener
import com.garlero.riseliving.network.TokenHelper
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.CookiesUtil

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import timber.log.Timber

class DocumentDownload {
    /**
     * fileType changes the outcome only for "csv", which writes the file but sends no success
     * broadcast. isRetry defaults to false and is true only on the call made from the listener
     * after a refresh.
     */
    fun downloadFile(context: Context, sourceDocumentUrl: String, documentName: String, fileType: String = "pdf", dataManager: DataManager, isRetry: Boolean = false) {
        // The same listener goes to both ApiHelper calls below, so the pre-request expiry check
        // and the 403 handler share one retry-or-fail path.
        val onAssetsReloadListener = object : OnAssetsReloadListener {
            // Called after a token refresh. On success the whole download is retried once with the
            // same arguments; otherwise the failure broadcast goes out.
            override fun onSuccessListener(isRefreshTokenSuccess: Boolean) {
                if (isRefreshTokenSuccess) {
                    downloadFile(context, sourceDocumentUrl, documentName, fileType, dataManager, true)
                } else {
                    val broadcastIntent = Intent()
                    broadcastIntent.putExtra("MESSAGE", context.resources.getString(R.string.common_error_message))
                    broadcastIntent.putExtra("IS_DOWNLOAD_SUCCESS", false)
                    broadcastIntent.action = "ACTION_DOWNLOAD_COMPLETE"
                    LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent)
                }
            }
        }

        val builder = Request.Builder()
        // isActive is compared with true, so a null value counts as inactive and the request is
        // sent with no auth or platform headers. The same happens when the URL's host does not
        // match dataManager.baseUrl.
        if (dataManager.isActive == true) {
            if (BaseUtil.isValidHostUrl(dataManager.baseUrl, sourceDocumentUrl)) {
                val encCookie = TokenHelper.decryptData(isRefreshToken = false, isAccessToken = false, isHeaderCookie = true)
                // Cookie auth wins: the bearer token is sent only when no stored header cookie
                // exists, so a request never carries both.
                if (encCookie.isNullOrEmpty()) {
                    builder.addHeader("Authorization", "Bearer " + TokenHelper.decryptData())
                } else {
                    val cookiesList = CookiesUtil.getCookiesList(encCookie)
                    if (!cookiesList.isNullOrEmpty()) {
                        // Each cookie becomes its own Cookie header as name=value. A stored cookie
                        // string that parses to a null or empty list leaves the request with only
                        // the platform header.
                        for (cookie in cookiesList) {
                            builder.addHeader("Cookie", "${cookie.name}=${cookie.value}")
                        }
                    }
                }
                builder.addHeader("platform", BaseUtil.platformInformation)
            }
        }
        val request = builder.url(sourceDocumentUrl).build()
        // This check runs after the request is built but before it is sent. When it returns true,
        // the method ends here with no broadcast, and any further result depends on the listener
        // handed to ApiHelper.
        if (ApiHelper.isRefreshTokenExpired(path = "ASSET_PDF", onAssetsReloadListener = onAssetsReloadListener)) {
            return
        }
        // A new OkHttpClient is made on every call. The callbacks below run on an OkHttp worker
        // thread, not on the caller's thread.
        FirebasePerfOkHttpClient.enqueue(OkHttpClient().newCall(request), object: Callback {

            override fun onFailure(call: Call, e: IOException) {
                val broadcastIntent = Intent()
                broadcastIntent.putExtra("MESSAGE", context.resources.getString(R.string.common_error_message))
                broadcastIntent.putExtra("IS_DOWNLOAD_SUCCESS", false)
                broadcastIntent.action = "ACTION_DOWNLOAD_COMPLETE"
                LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent)
            }

            override fun onResponse(call: Call, response: Response) {
                // Only exactly 200 counts as success. Another 2xx such as 204 falls into the else
                // branch and, not being 403, is reported as a failure.
                if (response.code == 200 && response.body != null) {
                    // documentName is used as given, so a later download with the same name
                    // overwrites the earlier cached file.
                    val file = File(context.cacheDir, documentName)
                    val responseBody = response.body
                    if (responseBody != null) {
                        try {
                            // bytes() reads the whole body into memory before the write, and use
                            // closes the stream even if the write throws.
                            FileOutputStream(file).use { it.write(responseBody.bytes()) }
                        } catch (e: IOException) {
                            // The callers take any cached file as a finished download.
                            file.delete()
                            val broadcastIntent = Intent()
                            broadcastIntent.putExtra("MESSAGE", context.resources.getString(R.string.common_error_message))
                            broadcastIntent.putExtra("IS_DOWNLOAD_SUCCESS", false)
                            broadcastIntent.action = "ACTION_DOWNLOAD_COMPLETE"
                            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent)
                            return
                        }
                        // A csv download ends here with no broadcast at all once the file is
                        // written.
                        if (fileType != "csv") {
                            val broadcastIntent = Intent()
                            broadcastIntent.putExtra("MESSAGE", context.resources.getString(R.string.common_file_downloaded))
                            broadcastIntent.putExtra("IS_DOWNLOAD_SUCCESS", true)
                            broadcastIntent.action = "ACTION_DOWNLOAD_COMPLETE"
                            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent)
                        }
                    }
                } else {
                    // The body is closed before branching because neither branch reads it.
                    response.close()
                    // A 403 triggers a token refresh, and the listener then either retries or
                    // reports failure. A 403 on the retry is reported as a failure.
                    if (response.code == 403 && !isRetry) {
                        Timber.d("DocumentDownload - downloadFile - errCode: ${response.code}, FilePath: $sourceDocumentUrl")
                        ApiHelper.requestUpdateToken(path = "ASSET_PDF", onAssetsReloadListener = onAssetsReloadListener)
                    } else {
                        Timber.d("DocumentDownload - downloadFile - errCode: ${response.code}, FilePath: $sourceDocumentUrl")
                        val broadcastIntent = Intent()
                        broadcastIntent.putExtra(
                            "MESSAGE",
                            context.resources.getString(R.string.common_error_message)
                        )
                        broadcastIntent.putExtra("IS_DOWNLOAD_SUCCESS", false)
                        broadcastIntent.action = "ACTION_DOWNLOAD_COMPLETE"
                        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent)
                    }
                }
            }
        })
    }
}
