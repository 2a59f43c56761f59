package com.garlero.riseliving.ui.resident.concierge.mindbody.classDetails.presentation

import android.os.Bundle
import android.webkit.WebView
import com.garlero.riseliving.ui.base.BaseActivity

/** Mindbody's checkout page for a class ("checkoutUrl"); the class screen reloads the class on return. */
class CheckoutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        intent.getStringExtra("checkoutUrl")?.let { webView.loadUrl(it) }
    }
}
