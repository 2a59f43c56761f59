/*
 * Links tapped in a PDF are opened by the activity through an ACTION_VIEW intent, so the system
 * picks an app for the URI.
 */
package com.garlero.riseliving.ui.staff.reservations.pdfView

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.garlero.riseliving.utils.pdfviewer.link.LinkHandler
import com.garlero.riseliving.utils.pdfviewer.model.LinkTapEvent
import timber.log.Timber

/** Opens a link tapped in the shown PDF outside the app. */
class PdfLinkHandler(private val activity: PdfViewActivity) : LinkHandler {
    override fun handleLinkEvent(event: LinkTapEvent) {
        // A tap without a link, or a link without a URI, does nothing.
        val uri = event.link?.uri ?: return
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
        } catch (e: ActivityNotFoundException) {
            // When no app handles the URI, the error is logged and the viewer stays open.
            Timber.e("PdfLinkHandler - no app for $uri")
        }
    }
}
