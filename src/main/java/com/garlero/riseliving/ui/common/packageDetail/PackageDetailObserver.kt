/*
 * Applies a loaded package-details response to the PackageDetailFragment that owns this observer,
 * reading and writing that fragment's shared state (packageItem, isSigned, packageRoomId,
 * packageCommentFragment) and its view binding. Each emission hides the progress bar, then either
 * shows the error or fills the screen: package info, button state for signed or unsigned packages,
 * location, image pager and a comments child fragment. The value is cast to
 * PackageDetailsResponse, so the observed source must emit only that type. packageItem and
 * packageCommentFragment are created only while still null, so later emissions update the existing
 * item and keep a single comments fragment.
 */
package com.garlero.riseliving.ui.common.packageDetail

import androidx.lifecycle.Observer

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.models.common.ResidentId
import com.garlero.riseliving.models.common.packages.PackageDetailsResponse
import com.garlero.riseliving.models.staff.packages.AdditionalPackageItem
import com.garlero.riseliving.ui.common.comments.view.CommentsFragment
import com.garlero.riseliving.ui.resident.reservations.newAddonAmenities.models.LayoutImage
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.visible

import timber.log.Timber

class PackageDetailObserver(private val fragment: PackageDetailFragment) : Observer<Any> {
    override fun onChanged(response: Any) {
        val observerResponse = response as PackageDetailsResponse
        fragment.fragmentPackageDetailBinding.progressBar.gone()
        // A missing or empty errorMessage means success; otherwise only displayError runs.
        if (observerResponse.errorMessage.isNullOrEmpty()) {
            fragment.fragmentPackageDetailBinding.toolbar.visible()
            // With no item handed in, one is built from the response and setPackageInfo gets true;
            // an existing item only has its room refreshed and gets false.
            if (fragment.packageItem == null) {
                fragment.packageItem = AdditionalPackageItem()
                fragment.packageItem?.unit = observerResponse.unit
                fragment.packageItem?.carrier = observerResponse.carrier
                // Residents get the author, staff get the resident's name; both name parts are
                // null when the response has no resident.
                if (fragment.dataManager.isResident) {
                    fragment.packageItem?.author = observerResponse.author
                } else {
                    val residentId = ResidentId()
                    residentId.setFirstname(observerResponse.resident?.firstName)
                    residentId.setLastname(observerResponse.resident?.lastName)
                    fragment.packageItem?.resident = residentId
                }
                if (observerResponse.packageRoom != null)
                    fragment.packageItem?.packageRoom = observerResponse.packageRoom
                fragment.setPackageInfo(fragment.packageItem, true)
            } else {
                // Only a non-null room replaces the room the existing item already carries.
                if (observerResponse.packageRoom != null)
                    fragment.packageItem?.packageRoom = observerResponse.packageRoom
                fragment.setPackageInfo(fragment.packageItem, false)
            }
            fragment.isSigned = observerResponse.isSigned
            // isSigned is nullable, so comparing with true sends a null value to the unsigned
            // branch.
            when (fragment.isSigned == true) {
                true -> {
                    fragment.fragmentPackageDetailBinding.tvTitle.text =
                        fragment.context?.resources?.getString(R.string.common_picked)
                    // For staff a signed package cannot be completed again: the button is greyed
                    // and disabled, location changes are turned off, the mark-unpicked view is
                    // shown and the signature view is hidden.
                    if (!fragment.dataManager.isResident) {
                        fragment.setButtonSignOffText(
                            fragment.context?.resources?.getString(
                                R.string.common_mark_as_completed
                            )
                        )
                        fragment.setButtonSignOffState(
                            R.color.darkGreyBackground,
                            R.color.inactiveTabTextColor,
                            false
                        )
                        fragment.enableChangeLocation(false)
                        fragment.fragmentPackageDetailBinding.tvMarkUnpicked.visible()
                        fragment.fragmentPackageDetailBinding.commentLayout.ivSignature.gone()
                    } else {
                        // Residents get the mark-unpicked text on the same button, and its colours
                        // and enabled state are left as they were.
                        fragment.setButtonSignOffText(
                            fragment.context?.resources?.getString(
                                R.string.package_mark_unpicked
                            )
                        )
                    }
                }

                false -> {
                    // Unsigned packages get an enabled blue button for every user, and only staff
                    // are shown the signature view.
                    fragment.setButtonSignOffText(
                        fragment.context?.resources?.getString(
                            R.string.common_mark_as_completed
                        )
                    )
                    fragment.fragmentPackageDetailBinding.tvTitle.text =
                        fragment.context?.resources?.getString(R.string.package_ready_for_pickup)
                    fragment.setButtonSignOffState(
                        R.color.dark_sky_blue,
                        R.color.white,
                        true
                    )
                    fragment.fragmentPackageDetailBinding.tvMarkUnpicked.gone()

                    if (!fragment.dataManager.isResident) {
                        fragment.fragmentPackageDetailBinding.commentLayout.ivSignature.visible()
                    }
                }
            }
            try {
                // Errors while filling the location are logged instead of crashing the screen;
                // packageRoomId keeps its old value when the room has no id.
                if (observerResponse.packageRoom != null) {
                    fragment.fragmentPackageDetailBinding.tvPackageLocation.text =
                        observerResponse.packageRoom?.name
                    observerResponse.packageRoom?.id?.let { fragment.packageRoomId = it }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Timber.e("PackageDetailFragment - setDetails - errMessage: ${e.message}")
            }

            val packagesImageList = ArrayList<LayoutImage>()
            // Luxer packages show exactly one zoomable image, which keeps LayoutImage's default
            // url when luxerPictureUrl is null; other packages show one page per document.
            if (observerResponse.isLuxerType == true) {
                val layoutImage = LayoutImage()
                if (observerResponse.luxerPictureUrl != null) {
                    layoutImage.url = observerResponse.luxerPictureUrl
                }
                layoutImage.name = ""
                packagesImageList.add(layoutImage)
                fragment.context?.let {
                    ViewUtil.showLayoutImagesInViewPager(
                        it,
                        fragment.fragmentPackageDetailBinding.vpImages,
                        fragment.fragmentPackageDetailBinding.indicator,
                        packagesImageList,
                        fragment.resources.getDimensionPixelSize(R.dimen.dimen_250dp),
                        fragment.childFragmentManager,
                        isZoomImageEnable = true
                    )
                }
                if (!observerResponse.luxerConfirmationCode.isNullOrEmpty()) {
                    val tvOneCode =
                        fragment.context?.resources?.getString(R.string.common_luxer_one_code)
                    // The text is the localized label, a colon and then the code, so a code of
                    // 1234 gives the label followed by ": 1234". The view stays as it was when
                    // there is no code.
                    val confirmationCodeTitle =
                        "$tvOneCode: ${observerResponse.luxerConfirmationCode}"
                    fragment.fragmentPackageDetailBinding.tvLuxerCode.text =
                        confirmationCodeTitle
                    fragment.fragmentPackageDetailBinding.tvLuxerCode.visible()
                }
            } else {
                when {
                    observerResponse.documents.isNullOrEmpty() -> {
                        // With no documents the pager is hidden, and the indicator is left
                        // unchanged.
                        fragment.fragmentPackageDetailBinding.vpImages.gone()
                    }

                    else -> {
                        observerResponse.documents?.forEach {
                            val layoutImage = LayoutImage()
                            layoutImage.id = it.id
                            layoutImage.url = it.url
                            layoutImage.name = ""
                            packagesImageList.add(layoutImage)
                        }
                        fragment.context?.let {
                            ViewUtil.showLayoutImagesInViewPager(
                                it,
                                fragment.fragmentPackageDetailBinding.vpImages,
                                fragment.fragmentPackageDetailBinding.indicator,
                                packagesImageList,
                                fragment.resources.getDimensionPixelSize(R.dimen.dimen_250dp),
                                fragment.childFragmentManager
                            )
                        }
                    }
                }
            }

            // Called only after isSigned and packageRoomId have been updated for this response.
            fragment.isChangeLocationVisible()

            // The comments fragment is created and added to fcViewComment only once for each
            // PackageDetailFragment, so repeated emissions do not add duplicates. It is built from
            // serviceId and a fixed id string.
            if (fragment.packageCommentFragment == null) {
                fragment.packageCommentFragment =
                    CommentsFragment.newInstance(
                        fragment.serviceId,
                        "5629c3cc3949c780667d5c5a"
                    )
                fragment.packageCommentFragment?.let {
                    fragment.childFragmentManager.beginTransaction()
                        .add(R.id.fcViewComment, it).commit()
                }
            }
        } else {
            fragment.displayError(observerResponse.errorMessage)
        }
    }
}
