package com.garlero.riseliving.utils.models

import android.net.Uri

/**
 * A file made for the camera or a copied pick: the URI handed to other apps and its path on disk.
 */
data class UriPath(
    var uri: Uri? = null,
    var path: String? = null
)
