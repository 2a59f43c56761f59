package com.garlero.riseliving.ui.resident.helper

import android.net.Uri
import com.garlero.riseliving.R
import com.garlero.riseliving.utils.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Documents above this size (a decimal 50 MB) are refused, as the attachment pickers do. */
private const val MAX_DOCUMENT_BYTES = 50000000L

/**
 * A document picked through actionOpenDocument: copied into the cache off the main thread, its path
 * added to documentList, then handed to sendWorkOrderDocument when the sheet was opened for a work
 * order (the flag is cleared, as after a work order image), else to sendDocument.
 */
internal suspend fun handleOpenedDocument(fragment: GettingImagesWithFragment, uri: Uri) {
    val file = withContext(Dispatchers.IO) { Utils.checkFileFromURI(fragment.context, uri) }
    val context = fragment.context ?: return
    when {
        file == null -> fragment.showDialogAlert(
            context.getString(R.string.common_attachment_unknown_error), context.getString(R.string.common_alert)
        )
        file.length() > MAX_DOCUMENT_BYTES -> fragment.showDialogAlert(
            context.getString(R.string.common_loading_large_document), context.getString(R.string.common_alert)
        )
        else -> {
            fragment.documentList.add(file.absolutePath)
            if (fragment.isWorkOrderAttachment) {
                fragment.sendWorkOrderDocument()
                fragment.isWorkOrderAttachment = false
            } else {
                fragment.sendDocument()
            }
        }
    }
}
