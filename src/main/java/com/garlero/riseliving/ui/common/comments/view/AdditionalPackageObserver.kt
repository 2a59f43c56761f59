/*
 * Passes a successful additional-package response's count and results to the package detail
 * fragment, and logs any exception the fragment throws.
 */
package com.garlero.riseliving.ui.common.comments.view

import androidx.lifecycle.Observer

import com.garlero.riseliving.models.staff.packages.AdditionalPackageResponse
import com.garlero.riseliving.ui.common.packageDetail.PackageDetailFragment

import timber.log.Timber

class AdditionalPackageObserver(private val fragment: PackageDetailFragment) :
    Observer<AdditionalPackageResponse> {
    override fun onChanged(response: AdditionalPackageResponse) {
        if (response.errorMessage.isNullOrEmpty()) {
            // Nothing happens when listCount is null or converts to null.
            response.listCount?.toInt()?.let { count ->
                try {
                    fragment.setAdditionalPackageList(count, response.results)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e("PackageDetailFragment - additionalPackageObserver - errMessage: ${e.message}")
                }
            }
        }
    }
}
