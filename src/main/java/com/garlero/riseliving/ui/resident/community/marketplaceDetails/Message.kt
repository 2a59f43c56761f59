package com.garlero.riseliving.ui.resident.community.marketplaceDetails

import android.graphics.Bitmap
import android.net.Uri

/**
 * One row of a comment list: the author, the text and time, and the attachments, either remote
 * (imageList, documentUrl) or picked on this device and not sent yet (bitmapList, imageListUri,
 * documentUri).
 */
class Message(
    var firstName: String,
    var lastName: String,
    var message: String,
    var avatar: String,
    var time: String,
    var userType: String,
    var userColor: String,
) {
    var imageList: ArrayList<String>? = null
    var bitmapList: ArrayList<Bitmap>? = null
    var imageListUri: ArrayList<Uri>? = null
    var documentUri: Uri? = null
    var documentUrl: String? = null
    var isSignatureAdded = false

    /** A background entry is written by the system (a status change), not by a person. */
    var background = false
    val isBackground: Boolean get() = background

    val userDisplayName: String
        get() = firstName + if (lastName.isNotEmpty()) " $lastName" else ""

    /** The initials shown when there is no avatar: "Ann" and "Lee" give "AL". */
    val symbolName: String
        get() = firstName.take(1) + lastName.take(1)
}
