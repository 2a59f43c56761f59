package com.garlero.riseliving.utils

import androidx.fragment.app.FragmentActivity
import com.garlero.riseliving.ui.resident.helper.GettingImagesWithFragment

/**
 * Opens the picture source choice (camera, gallery) for the topmost picking screen of the
 * activity, so the picked images come back to that screen's sendImages.
 */
object MediaPickerUtil {

    fun openMediaSelectionBottomSheet(
        activity: FragmentActivity,
        imageCompressionNeeded: Boolean,
        isMultipleImagePicker: Boolean
    ) {
        val fragment = activity.supportFragmentManager.fragments
            .lastOrNull { it is GettingImagesWithFragment && it.isAdded } as? GettingImagesWithFragment
        fragment?.showDialogSourceImage(imageCompressionNeeded, isMultipleImagePicker)
    }
}
