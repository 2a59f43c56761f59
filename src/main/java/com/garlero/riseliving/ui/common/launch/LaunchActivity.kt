package com.garlero.riseliving.ui.common.launch

import android.content.Intent
import android.os.Bundle
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity

/**
 * The launcher. It marks the app as active and routes at once: a logged-in user goes to the
 * landing page of their host, anyone else to the welcome screen. It is also how the app restarts
 * itself after a language change.
 */
class LaunchActivity : BaseActivity() {

    companion object {
        /** True from the launcher's start until a kiosk call closes the task. */
        @get:JvmName("getIsAppActive")
        @JvmStatic
        var isAppActive = false

        fun isAppActive() = isAppActive
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isAppActive = true
        if (dataManager.isActive == true) {
            openLandingPage()
        } else {
            startActivity(Intent(this, WelcomeActivity::class.java))
        }
        finish()
    }
}
