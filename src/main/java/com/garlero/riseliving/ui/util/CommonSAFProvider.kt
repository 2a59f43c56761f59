package com.garlero.riseliving.ui.util

import android.net.Uri
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.garlero.riseliving.createPdfFile
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Opens a document through the Storage Access Framework picker; the picked document is copied into
 * the cache folder and handed to [onDocumentPicked]. Create it before the activity is started.
 */
class CommonSAFProvider(
    val activity: AppCompatActivity,
    val onDocumentPicked: (File) -> Unit
) {
    private val openDocument = activity.registerForActivityResult(
        ActivityResultContracts.OpenDocument(), CommonSAFProviderCallback(this, 0)
    )

    /** Shows the picker for documents of the given MIME types. */
    fun openDocument(mimeTypes: Array<String>) {
        openDocument.launch(mimeTypes)
    }
}

/** Copies the picked document off the main thread, then hands the copy to the provider's listener. */
suspend fun actionOpenDocumentResult(uri: Uri, provider: CommonSAFProvider) {
    val file = withContext(Dispatchers.IO) { createPdfFile(uri, provider.activity) }
    provider.onDocumentPicked(file)
}
