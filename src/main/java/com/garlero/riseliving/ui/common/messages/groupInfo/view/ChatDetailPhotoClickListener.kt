/*
 * Opens the large photo viewer when the chat photo is tapped. A photo file the activity holds
 * locally takes precedence over the group's stored image.
 */
package com.garlero.riseliving.ui.common.messages.groupInfo.view

import android.net.Uri
import android.view.View
import com.garlero.riseliving.ui.common.messages.groupInfo.model.ChatDetail
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.ViewUtil
import java.io.File

class ChatDetailPhotoClickListener(private val activity: ChatDetailActivity, private val detail: ChatDetail) : View.OnClickListener {

    override fun onClick(view: View) {
        // A local file path is shown through a file Uri, with an empty string passed in place of a
        // URL.
        if (activity.singlePhotoFilePath != null) {
            ViewUtil.showBigPhotoFromUriFragment(
                Uri.fromFile(
                    File(activity.singlePhotoFilePath!!)
                ), "", activity.supportFragmentManager)
        } else if (!detail.chatGroupImage.isNullOrEmpty()) {
            // Only the first entry of chatGroupImage is used, and the non-empty check above
            // guarantees that entry exists.
            val groupImageUrl = detail.chatGroupImage?.get(0)?.imageUrl
            if (groupImageUrl != null) {
                val imageUrl = BaseUtil.getResourceUrl(
                    activity,
                    groupImageUrl
                )
                // If getResourceUrl gives null, the tap does nothing.
                if (imageUrl != null) {
                    ViewUtil.showBigPhotoFromUriFragment(null, imageUrl, activity.supportFragmentManager)
                }
            }
        }
    }
}
