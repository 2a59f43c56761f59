/*
 * Shows a PDF that comes either from a remote URL, downloaded once into the cache directory, or
 * from a local path or content URI passed in the intent. For a URL, onCreate looks for a cached
 * copy named after the last path segment. If none is found, it starts DocumentDownload, and a
 * broadcast receiver feeds DownloadCompleteViewModel, whose observer calls viewPDF. The receiver
 * is registered only between onResume and onPause. Load failures go to onError, which shows a
 * dismissable snackbar.
 */
package com.garlero.riseliving.ui.staff.reservations.pdfView

import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garlero.riseliving.R
import com.garlero.riseliving.createPdfFile
import com.garlero.riseliving.databinding.ActivityPdfViewBinding
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.utils.downloadManager.DocumentDownload
import com.garlero.riseliving.utils.downloadManager.DownloadBroadCastReceiver
import com.garlero.riseliving.utils.downloadManager.viewmodel.DownloadCompleteViewModel
import com.garlero.riseliving.utils.pdfviewer.listener.OnErrorListener
import java.io.File
import timber.log.Timber

class PdfViewActivity : BaseActivity(), OnErrorListener {

    private lateinit var pdfViewBinding: ActivityPdfViewBinding
    /**
     * Recomputed on every read, so it reflects isBaseUrlNeeded only once onCreate has set that
     * flag. For example, "docs/a.pdf" gives baseUrl + "docs/a.pdf" with the flag true, and just
     * "docs/a.pdf" with it false.
     */
    private val fileUrl: String
        get() {
            if (isBaseUrlNeeded) {
                return baseUrl + intent.getStringExtra("pdf_url")
            } else if (!intent.getStringExtra("pdf_url").isNullOrEmpty()) {
                return intent.getStringExtra("pdf_url").toString()
            }
            return ""
        }

    private val downloadCompleteViewModel: DownloadCompleteViewModel by viewModels()
    private var downloadBroadCastReceiver: DownloadBroadCastReceiver? = null
    private var isBaseUrlNeeded = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pdfViewBinding = ActivityPdfViewBinding.inflate(layoutInflater)
        setContentView(pdfViewBinding.root)
        if (intent.getStringExtra("name") != null) {
            pdfViewBinding.toolbar.title = intent.getStringExtra("name")
        } else {
            pdfViewBinding.toolbar.title = resources.getString(R.string.common_pdf_file)
        }
        // Must run before fileUrl is first read below, because the getter checks this flag.
        if (intent.hasExtra("IS_BASE_URL_NEEDED")) {
            isBaseUrlNeeded = intent.getBooleanExtra("IS_BASE_URL_NEEDED", true)
        }

        setSupportActionBar(pdfViewBinding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        if (intent.getStringExtra("pdf_url") != null) {
            //Observer
            downloadCompleteViewModel.getMutableDownLoadComplete()
                ?.observe(this) { viewPDF() }
            //initialize Download Broadcast Receiver.
            downloadBroadCastReceiver = DownloadBroadCastReceiver(downloadCompleteViewModel)
            // The cache name is the text after the last slash of fileUrl, so two URLs ending in
            // the same name share one cached file.
            val file = File(getPDFPath())
            if (!file.exists()) {
                showProgress()
                val download = DocumentDownload()
                // The download is saved under the same last-segment name that getPDFPath later
                // looks for.
                download.downloadFile(
                    this,
                    fileUrl,
                    fileUrl.substring(
                        fileUrl.lastIndexOf('/') + 1,
                        fileUrl.length
                    ),
                    dataManager = dataManager
                )
            } else {
                //display downloaded file
                viewPDF()
            }
        } else {
            // Both pdf_path and PDF_CONTENT_URI are checked, so if both are present the content
            // URI is loaded last. If neither is present, nothing loads and progress is just
            // hidden.
            showProgress()
            try {
                val filePath = intent.getStringExtra("pdf_path")
                if (filePath != null) {
                    loadPDF(File(filePath))
                }
                val pdfContentUriStr = intent.getStringExtra("PDF_CONTENT_URI")
                if (pdfContentUriStr != null) {
                    val pdfUri = Uri.parse(pdfContentUriStr)
                    val file = createPdfFile(pdfUri, this.baseContext)
                    loadPDF(file)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                Timber.e("PdfViewActivity - showPdfFromFile - errMessage: ${ex.message}")
                onError(ex)
            }
            hideProgress()
        }
    }

    private fun viewPDF() {
        try {
            loadPDF(File(getPDFPath()))
        } catch (ex: Exception) {
            ex.printStackTrace()
            Timber.e("PdfViewActivity - viewPDF - errMessage: ${ex.message}")
            onError(ex)
        }
        hideProgress()
    }

    /**
     * Returns an empty string only when cacheDir is null. Otherwise it returns the cache path plus
     * the last URL segment, for example ".../files/doc.pdf" becomes "<cacheDir>/doc.pdf".
     */
    private fun getPDFPath(): String {
        var filePath = ""
        val cacheDir = this.cacheDir
        if (cacheDir != null) {
            val path = cacheDir.path
            val fileName = fileUrl.substring(fileUrl.lastIndexOf('/') + 1, fileUrl.length)
            filePath = "$path/$fileName"
        }
        return filePath
    }

    /**
     * Vertical scrolling with double-tap zoom, starting at page 0. Errors go to this activity's
     * onError and link taps go to PdfLinkHandler.
     */
    private fun loadPDF(filePath: File) {
        pdfViewBinding.pdfView.fromFile(filePath).enableSwipe(true)
            .swipeHorizontal(false)
            .enableDoubletap(true)
            .defaultPage(0)
            .onError(this)
            .linkHandler(PdfLinkHandler(this))
            .load()
    }

    override fun onError(t: Throwable?) {
        displayErrorSnackBarWithDismiss(t?.localizedMessage)
    }

    override fun onPause() {
        super.onPause()
        downloadBroadCastReceiver?.let {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
        }
    }

    override fun onResume() {
        super.onResume()
        if (dataManager.isResident()) {
            sendFirebaseAnalyticsScreenView(analyticsNames.getResidentPdfViewActivity())
        } else {
            sendFirebaseAnalyticsScreenView(analyticsNames.getStaffPdfViewActivity())
        }
        //register download Broadcast receiver whenever activity is resumed.
        downloadBroadCastReceiver?.let {
            LocalBroadcastManager.getInstance(this)
                .registerReceiver(it, IntentFilter("ACTION_DOWNLOAD_COMPLETE"))
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
