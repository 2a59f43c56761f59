package com.garlero.riseliving.utils.downloadManager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.garlero.riseliving.utils.downloadManager.viewmodel.DownloadCompleteViewModel
import timber.log.Timber

/** Passes DocumentDownload's ACTION_DOWNLOAD_COMPLETE broadcast (IS_DOWNLOAD_SUCCESS, MESSAGE) to the view model. */
class DownloadBroadCastReceiver(private val downloadCompleteViewModel: DownloadCompleteViewModel) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action != "ACTION_DOWNLOAD_COMPLETE") return
        val isSuccess = intent.getBooleanExtra("IS_DOWNLOAD_SUCCESS", false)
        Timber.d("DownloadBroadCastReceiver - success: $isSuccess, message: ${intent.getStringExtra("MESSAGE")}")
        downloadCompleteViewModel.mutableDownLoadComplete?.postValue(isSuccess)
    }
}
