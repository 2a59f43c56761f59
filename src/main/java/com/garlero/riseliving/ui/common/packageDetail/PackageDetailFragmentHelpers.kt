package com.garlero.riseliving.ui.common.packageDetail

import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.visible
import com.garlero.riseliving.ui.resident.events.addEvent.EventClickListener
import com.garlero.riseliving.models.common.packages.PackageLocationRequest
import com.garlero.riseliving.ui.staff.packageDetails.PackageLocationByFragment

// Helpers of the package detail screen.

/** The analytics events of the package detail screen. */
object PackageDetailEventNames {
    const val newCommentTapped = "new_comment_tapped"
    const val packageSelectAllTapped = "package_select_all_tapped"
    const val closeTapped = "close_tapped"
    const val changeLocationTapped = "change_location_tapped"
    const val markUnpickedTapped = "mark_unpicked_tapped"
}

val BaseFragment.fireBaseEventNames get() = PackageDetailEventNames

/** Sends the event with the screen it happened on. */
fun BaseFragment.displayFirebaseAnalyticsBundle(eventName: String, screenName: String) {
    sendFirebaseAnalyticsEvent(eventName, Bundle().apply { putString("screen_name", screenName) })
}

fun PackageDetailFragment.isPropertyMandatesSignature(): Boolean? = dataManager.isPropertyMandatesSignature()

/** Staff sign a package off with the signature pad; residents do not. */
val PackageDetailFragment.isPropertySignature: Boolean get() = !dataManager.isResident()

/** The signature of a package detail: the pad's Done sets its imagePath, the signature drawn. */
class PackageSignature(var imagePath: String? = null)

/** Opens the detail's comment box; the package's comments listed below it (fcViewComment) send what is written. */
@Suppress("UNUSED_PARAMETER")
fun PackageDetailFragment.navigateToAddEditComment(serviceId: String, commentId: String, slug: String, userType: String?) {
    fragmentPackageDetailBinding.commentLayout.clCommentBlock.visible()
}

/** Lets staff move this package to another package room; the detail then loads again. */
fun PackageDetailFragment.navigateToPackageChangeLocation(serviceId: String, packageRoomId: String) {
    val fragment = PackageLocationByFragment()
    fragment.selectedRoomId = packageRoomId
    fragment.onLocationSelected = { room ->
        fragment.dismiss()
        if (room.id != packageRoomId) {
            packageDetailViewModel.changePackageLocation(serviceId, PackageLocationRequest(room.id, dataManager.propertyId))
                .observe(viewLifecycleOwner, updatePackageLocationObserver)
        }
    }
    fragment.show(childFragmentManager, "PackageLocationByFragment")
}

/** Asks to confirm, then marks this package not picked up (EventClickListener, classId 1). */
fun PackageDetailFragment.navigateToPackageUnPicked() {
    val context = context ?: return
    AlertDialog.Builder(context)
        .setMessage(R.string.package_submit_alert_msg)
        .setPositiveButton(R.string.package_mark_unpicked) { _, _ -> EventClickListener(this, 1).onClick(null) }
        .setNegativeButton(R.string.common_cancel, null)
        .show()
}

/** Opens another package's detail in place of this one. */
fun PackageDetailFragment.navigateToPackageDetails(packageId: String?) {
    packageId ?: return
    showInPlace(PackageDetailFragment.newInstance(Bundle().apply { putString("service_id", packageId) }))
}

private fun PackageDetailFragment.showInPlace(fragment: androidx.fragment.app.Fragment) {
    val containerId = (view?.parent as? ViewGroup)?.id ?: return
    parentFragmentManager.beginTransaction().replace(containerId, fragment).addToBackStack(null).commit()
}
