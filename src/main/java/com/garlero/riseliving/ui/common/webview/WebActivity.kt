/*
 * Shows a web page whose address comes from the "url" intent extra, with an optional toolbar, a
 * progress bar and a close button. onCreate sets up the views, a WebViewClient and WebView
 * settings, then passes the URL to BaseUtil.loadWebView. The WebViewClient hides the progress bar
 * when a page ends or fails, and records the first intercepted URL in firstPage. onBackPressed
 * uses firstPage to decide how far back navigation goes. The close button, back and up all finish
 * the screen through closeWebView or onBackPressed, and open another screen first when this
 * activity is the task's root.
 */
package com.garlero.riseliving.ui.common.webview

import android.annotation.TargetApi
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityWebBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.visible
import timber.log.Timber

class WebActivity : BaseActivity() {

    private lateinit var binding:  ActivityWebBinding
    /**
     * Set once, by whichever shouldOverrideUrlLoading overload runs first, and never reset
     * afterwards.
     */
    private var firstPage: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        val url = intent.getStringExtra("url")
        if (url != null && url.isEmpty()) {
            showDialogAlert("URL address is empty.", getString(R.string.common_alert))
        }
        binding.ivClose.setOnClickListener {
            closeWebView()
            overridePendingTransition(R.anim.no_animation, R.anim.top_to_bottom)
        }

        val pageTitle = intent?.getStringExtra("page_title")

        //for showing toolbar
        if (intent?.hasExtra("SHOW_TOOL_BAR_TITLE") == true && intent?.getBooleanExtra("SHOW_TOOL_BAR_TITLE", false) == true || pageTitle != null) {
            binding.appBarLayout.visible()

            setSupportActionBar(binding.toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
            binding.toolbar.title = pageTitle ?: resources.getString(R.string.vts_multifamily_app_name)
        }

        binding.progressBar.visible()
        CookieManager.getInstance().setAcceptCookie(true)
        binding.webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null)
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // Skips view updates once the activity has begun finishing, for example after the
                // redirect branch below has called finish().
                if (!isFinishing) {
                    binding.progressBar.gone()
                }
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                if (!isFinishing) {
                    binding.progressBar.gone()
                }
            }

            // Older String overload; it records firstPage the same way as the request overload
            // below.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (firstPage == null) {
                    firstPage = url
                }
                return super.shouldOverrideUrlLoading(view, url)
            }

            @TargetApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                if (firstPage == null) {
                    firstPage = request.url.toString()
                }
                // The redirect is handed to the system only when the current request URL matches
                // this redirect prefix and contains "code"; the current request URL is opened with
                // ACTION_VIEW and this screen closes.
                if (request.url.toString().startsWith("com.garlero.riseliving://app.risebuildings.com/iotasoauth2redirect?")) {
                    // Both checks must hold. A URL with the prefix but no "code" falls through to
                    // the default loading.
                    if (request.url.toString().contains("code")) {
                        val i = Intent(Intent.ACTION_VIEW)
                        i.data = Uri.parse(request.url.toString())
                        startActivity(i)
                        finish()
                        // Returning true stops the WebView from loading the redirect itself.
                        return true
                    }
                }
                // The base implementation returns false, so the WebView loads every other URL.
                return super.shouldOverrideUrlLoading(view, request)
            }
        }

        binding.webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            builtInZoomControls = true
            displayZoomControls = false
        }

        Timber.d("url $url")
        if (url != null) {
            BaseUtil.loadWebView(url, dataManager, binding.webView, binding.progressBar)
        }
        // Entry animation; it mirrors the top_to_bottom exit used by the close and back paths.
        overridePendingTransition(R.anim.bottom_to_up, R.anim.no_animation)
    }

    override fun onResume() {
        super.onResume()
        //add firebase analytics
        if (dataManager.isResident == true)
            sendFirebaseAnalyticsScreenView(analyticsNames.residentWebviewActivity)
        else
            sendFirebaseAnalyticsScreenView(analyticsNames.staffWebviewActivity)
    }

    override fun onBackPressed() {
        Timber.d("WebActivity, onBackPressed, isTaskRoot: ${isTaskRoot}")
        // As task root there is no activity to return to, so closeWebView opens one before
        // finishing.
        if (isTaskRoot) {
            closeWebView()
        } else {
            // History stops at firstPage. For example, if A was recorded and the user moved on to
            // B, back returns to A, and back on A leaves the screen even when the WebView has
            // older entries.
            if (binding.webView.canGoBack() && binding.webView.url != firstPage) {
                binding.webView.goBack()
            } else {
                super.onBackPressed()
                overridePendingTransition(R.anim.no_animation, R.anim.top_to_bottom)
            }
        }
    }

    fun closeWebView() {
        // The replacement screen opens only when this is the last activity, so the task is not
        // left empty. isActive null counts as inactive and opens WelcomeActivity.
        if (isTaskRoot) {
            Timber.d("WebActivity, LAST ACTIVITY IN STACK")
            if (dataManager.isActive == true) {
                openLandingPage()
            } else {
                val i = Intent(this, WelcomeActivity::class.java)
                startActivity(i)
            }
        }
        finish()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Sends toolbar up through the same back logic, including the firstPage limit.
        onBackPressed()
        return true
    }
}
