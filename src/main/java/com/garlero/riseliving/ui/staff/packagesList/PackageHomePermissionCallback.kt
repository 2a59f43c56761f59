/*
 * Handles activity results by classId. With 0, a permission map for PackageHomeFragment opens the
 * camera when the permissions allow it; with any other id, a bank-account collection result is
 * passed unchanged to the function given as first. The result and first are both cast without
 * checks to the types the id expects.
 */
package com.garlero.riseliving.ui.staff.packagesList

import android.Manifest
import android.os.Build
import androidx.activity.result.ActivityResultCallback
import com.garlero.riseliving.R
import com.garlero.riseliving.utils.Utils
import com.stripe.android.payments.bankaccount.navigation.CollectBankAccountResultInternal
import pl.aprilapps.easyphotopicker.EasyImage

class PackageHomePermissionCallback(private val first: Any, private val classId: Int) :
    ActivityResultCallback<Any> {
    override fun onActivityResult(it: Any) {
        when (classId) {
            0 ->{
                // Keys are permission names, and a permission missing from the map counts as
                // denied.
                val permissions = it as Map<String, Boolean>
                val fragmentHome = first as PackageHomeFragment
                // When the fragment has no context, the result is dropped without opening the
                // camera or showing an alert.
                fragmentHome.let { mFragment ->
                    mFragment.context?.let { context ->
                        val isCameraGranted = permissions[Manifest.permission.CAMERA] == true
                        // Below API 33 (TIRAMISU) the storage permission from getStoragePermission
                        // must also be granted; from API 33 on, storage counts as granted.
                        val isStorageGranted = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                            permissions[fragmentHome.getStoragePermission()] == true
                        } else {
                            true
                        }
                        if (isCameraGranted && isStorageGranted) {
                            fragmentHome.takePhotoCode = 1
                            EasyImage.openCameraForImage(fragmentHome, 0)
                        } else {
                            // The alert names one denied permission: storage when the camera was
                            // granted, otherwise camera, so if both are denied only camera is
                            // named.
                            val storagePermission =
                                if (isCameraGranted) Utils.getStoragePermissionName(
                                    context
                                ) else context.resources.getString(R.string.common_camera)
                            Utils.showPermissionDeniedAlertBox(context, storagePermission)
                        }
                    }
                }
            }

            else->{
                val result = it as CollectBankAccountResultInternal
                val mCallback = first as (CollectBankAccountResultInternal) -> Unit
                mCallback.invoke(result)
            }
        }

    }

}
