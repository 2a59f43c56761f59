package com.garlero.riseliving.ui.base

import androidx.appcompat.widget.Toolbar

/**
 * A screen with its own toolbar: setToolbar makes it the action bar with a back arrow and no
 * title (the layout shows its own), and the arrow acts as back.
 */
open class BaseActivityToolbarWithBackground : BaseActivity() {

    fun setToolbar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
        title = ""
        toolbar.title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    override fun onSupportNavigateUp(): Boolean {
        @Suppress("DEPRECATION")
        onBackPressed()
        return true
    }
}
