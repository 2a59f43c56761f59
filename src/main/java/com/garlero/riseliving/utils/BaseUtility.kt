package com.garlero.riseliving.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/** Media permission checks of the comment and attachment pickers. */
object BaseUtility {

    const val MEDIA_PERMISSION_REQUEST_CODE = 101

    /** From API 33 pictures need READ_MEDIA_IMAGES, before that READ_EXTERNAL_STORAGE; camera too. */
    private fun mediaPermissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        }

    /** False for a null context. */
    fun isMediaPermissionGranted(context: Context?): Boolean {
        if (context == null) return false
        return mediaPermissions().all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    /** The answer comes back to the fragment's onRequestPermissionsResult. */
    @Suppress("DEPRECATION")
    fun requestMediaPermission(fragment: Fragment) {
        fragment.requestPermissions(mediaPermissions(), MEDIA_PERMISSION_REQUEST_CODE)
    }
}
