/*
 * Holds a profile photo choice; only isChecked must be given.
 */
package com.garlero.riseliving.ui.resident.helper

import android.net.Uri

data class SelectedPhotoProfileItem(
    var imageId: String = "",
    var isChecked: Boolean,
    var imageUrl: String = "",
    var uri: Uri? = null
)
