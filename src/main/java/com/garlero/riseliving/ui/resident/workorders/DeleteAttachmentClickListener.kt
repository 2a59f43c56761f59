/*
 * Confirms deletion of one attachment, picked by position in the fragment's image or document
 * list. The server call goes through the fragment's view model before the item leaves the list.
 * The matching RecyclerView is hidden once its list is empty.
 */
package com.garlero.riseliving.ui.resident.workorders

import android.content.DialogInterface
import com.garlero.riseliving.R
import com.garlero.riseliving.models.resident.workorder.WorkOrderDeleteAttachmentRequest
import com.garlero.riseliving.setVisible

// Removes the image (isImage) or document at position and deletes it on the server if it was already uploaded
class DeleteAttachmentClickListener(private val fragment: WorkOrderResidentDetailFragment, private val position: Int, private val isImage: Boolean) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (isImage) {
            val imageList = fragment.imageList
            // Only an image with a non-empty id is sent for deletion; every image is removed.
            if ((imageList[position].id?.length ?: 0) > 0) {
                val request = WorkOrderDeleteAttachmentRequest()
                request.deleteAttachmentData.deleteImageIds.add(imageList[position].id)
                fragment.workOrderDetailViewModel.deleteWorkOrderAttachment(fragment.serviceId, request)
            }
            // Removal comes after the id is read, since afterwards position points at the next
            // item; the adapter is told of just this one removed row.
            imageList.removeAt(position)
            fragment.adapterPhoto?.notifyItemRemoved(position)
            fragment.binding.rvPhoto.setVisible(imageList.isNotEmpty())
        } else {
            val documentsList = fragment.documentsList
            val id = documentsList[position].id
            if (!id.isNullOrEmpty()) {
                val request = WorkOrderDeleteAttachmentRequest()
                documentsList[position].id?.let { request.deleteAttachmentData.deleteDocumentIds.add(it) }
                fragment.workOrderDetailViewModel.deleteWorkOrderAttachment(fragment.serviceId, request)
            }
            documentsList.removeAt(position)
            // Renumber the remaining attachment titles
            for (index in documentsList.indices) {
                val document = documentsList[index]
                // The title prefix is the common_attachment string, read again for each document.
                val title = fragment.context?.resources?.getString(R.string.common_attachment)
                document.pdfTitle = "$title ${index + 1}"
            }
            // The whole list is refreshed because every title after the removed one changed;
            // removing the second of three leaves titles numbered 1 and 2.
            fragment.attachmentAdapter?.notifyDataSetChanged()
            fragment.binding.rvAttachment.setVisible(documentsList.isNotEmpty())
        }
    }
}
