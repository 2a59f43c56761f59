/*
 * Shows a greeting with the stored first name, then after a fixed delay opens the landing page and
 * closes itself. The delayed step is a Handler runnable on the main looper, removed in onDestroy.
 */
package com.garlero.riseliving.ui.common.hello

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityHelloBinding
import com.garlero.riseliving.ui.base.BaseActivity

/**
 * Greets the signed-in user by name for a moment, then opens the landing page of their host.
 */
class HelloActivity : BaseActivity() {

    lateinit var binding: ActivityHelloBinding
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Held in a field so the same instance can be removed from the handler later.
     */
    private val openLanding = Runnable {
        openLandingPage()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHelloBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.tvHello.text = getString(R.string.hello_user, dataManager.firstName ?: "")
        // 1500 ms; an empty first name still shows the greeting text.
        handler.postDelayed(openLanding, 1500L)
    }

    override fun onDestroy() {
        // Removing it stops the landing page from opening after this activity is gone.
        handler.removeCallbacks(openLanding)
        super.onDestroy()
    }
}
