/*
 * Opens the tapped estimate attachment. A document starts PdfViewActivity with its url and title
 * under pdf_url and name. An image opens full-size in a dialog on the fragment's child fragment
 * manager.
 */
package com.garlero.riseliving.ui.resident.workorders

import android.os.Bundle
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.ui.staff.reservations.pdfView.PdfViewActivity
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.ViewUtil

class WorkOrderResidentDetailFragmentEstimateListener(private val fragment: WorkOrderResidentDetailFragment) : OnRecyclerItemClickListener {
    override fun onItemClick(position: Int) {
        // A position outside the estimate list is ignored, and so is a tap while the fragment has
        // no context.
        if (position >= 0 && position < fragment.estimateDocumentsList.size) {
            val document = fragment.estimateDocumentsList[position]
            fragment.context?.let { context ->
                if (document.isDocument) {
                    val bundle = Bundle()
                    bundle.putString("pdf_url", document.url)
                    bundle.putString("name", document.pdfTitle)
                    BaseUtil.startActivityWhithoutHistory(context, PdfViewActivity::class.java, bundle)
                } else {
                    // The image address is the base URL with the stored url appended directly,
                    // with no separator added between them.
                    ViewUtil.showBigPhotoFromUriFragment(
                        null,
                        "${BaseUtil.getBaseUrl(context)}${document.url}",
                        fragment.childFragmentManager
                    )
                }
            }
        }
    }
}
