package com.garlero.riseliving.ui.resident.events.addEvent

import android.content.DialogInterface
import timber.log.Timber

class NewEventImageDeleteListener(private val activity: NewEventActivity, private val position: Int, private val imageId: String) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        try {
            val eventIndex = if (imageId.isEmpty()) activity.eventImageList.indices
                .filter { activity.eventImageList[it].isDeleted != true }[position] else -1
            activity.selectedPhotoProfileItem.removeAt(position)
            // Images with an id are only flagged deleted and kept in eventImageList; ones with an
            // empty id are removed at their position among the images not flagged deleted.
            if (imageId.isNotEmpty()) {
                val image = activity.eventImageList.find { it.id == imageId }
                if (image != null) {
                    image.isDeleted = true
                    image.isProfile = false
                }
            } else activity.eventImageList.removeAt(eventIndex)

            activity.adapterPhoto?.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.e("NewEventActivity - showAlertDialogDeleteImage - PositiveButton onClick, errMessage: ${e.message}")
        }
    }
}
