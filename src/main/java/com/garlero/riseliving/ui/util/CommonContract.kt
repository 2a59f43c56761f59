package com.garlero.riseliving.ui.util

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts

/**
 * Opens the system document picker for the given MIME types, offering only files that can be
 * opened as a stream. The result is the picked document's URI, or null when the picker is closed.
 */
class CommonContract : ActivityResultContracts.OpenDocument() {
    override fun createIntent(context: Context, input: Array<String>): Intent {
        return super.createIntent(context, input).addCategory(Intent.CATEGORY_OPENABLE)
    }
}
