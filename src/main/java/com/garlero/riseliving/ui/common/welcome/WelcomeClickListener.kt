/*
 * Routes clicks from several unrelated screens through one View.OnClickListener. The constructor
 * takes a target object and an integer classId, and onClick casts the target to the type that
 * classId selects, then runs that screen's click behavior. Each branch works through public
 * members of the target, such as bindings, view models, fragment managers and dialogs, so the
 * listener keeps no state beyond those two values. A target that does not match its classId throws
 * ClassCastException at click time, and any classId outside 0 to 6 is treated as a
 * MaterialsFragment. The news feed case (1) also branches on the clicked view's id.
 */
package com.garlero.riseliving.ui.common.welcome

import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.DialogNewsFeedActionBinding
import com.garlero.riseliving.models.resident.common.UpdateLikePostRequest
import com.garlero.riseliving.ui.common.community.newsfeed.NewsFeedDeleteClickListener
import com.garlero.riseliving.ui.common.community.newsfeed.NewsFeedDetailFragment
import com.garlero.riseliving.ui.common.community.newsfeed.NewsFeedEditClickListener
import com.garlero.riseliving.ui.common.reservation.details.ReservationsBookingDetailsFragment
import com.garlero.riseliving.ui.common.signupStepOne.view.SignUpStepOneFragment
import com.garlero.riseliving.ui.common.webview.WebViewHelper
import com.garlero.riseliving.ui.resident.events.addEvent.NewEventActivity
import com.garlero.riseliving.ui.resident.events.addEvent.RepeatCallback
import com.garlero.riseliving.ui.resident.events.addEvent.fragments.PickerHowLongRepeatFragment
import com.garlero.riseliving.ui.resident.leaseRenewal.view.LeaseRenewalAdapter
import com.garlero.riseliving.ui.resident.workorders.WorkOrderResidentDetailFragment
import com.garlero.riseliving.ui.staff.searchFilter.CancelDialogClickListener
import com.garlero.riseliving.ui.staff.visitorsPreauthorizedList.VisitorPreauthorizedSearchFragment
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials.view.MaterialsFragment
import com.garlero.riseliving.visible
import timber.log.Timber

/**
 * Both values are fixed at construction, so each instance serves one screen and one case.
 */
class WelcomeClickListener(val target:Any, val classId:Int) : View.OnClickListener{

    /**
     * view can be null; only case 1 reads it, and with a null id none of its inner branches match,
     * so the click does nothing.
     */
    override fun onClick(view: View?) {
        when(classId){

            // WelcomeActivity Class
            0-> {
                val innerObject = (target as WelcomeActivity)
                Timber.d("********** Step-11 **********")
                // The container is shown before the transaction runs so the added fragment is
                // visible.
                innerObject.welcomeActivityBinding.fragmentContainer.visible()
                val transaction: FragmentTransaction = innerObject.supportFragmentManager.beginTransaction()
                // Animations must be set before add() to apply to that operation; the transaction
                // adds rather than replaces, so existing fragments in the container stay
                // underneath.
                transaction.setCustomAnimations(
                    android.R.anim.fade_in, android.R.anim.fade_out
                )
                // Null arguments and a null tag are passed, so the sign-up fragment starts without
                // a bundle.
                transaction.add(R.id.fragmentContainer, SignUpStepOneFragment::class.java, null,null)
                transaction.commit()
            }

       1 -> {
           val innerObject = (target as NewsFeedDetailFragment)
           when (view?.id) {
               R.id.btnCTA -> {
                   // Send analytics event for the CTA button click on the news feed detail screen.
                   var bundle = Bundle()
                   // If the detail response has not loaded, these keys are stored with null
                   // values.
                   bundle.putString(innerObject.analyticsNames.serviceId, innerObject.newsFeedDetailResponse?.id)
                   bundle.putString(innerObject.analyticsNames.serviceName, innerObject.newsFeedDetailResponse?.title)
                   bundle.putString(innerObject.analyticsNames.ctaUrl, innerObject.newsFeedDetailResponse?.ctaButtonLink)
                   // The screen name in the event depends on whether the current user is a
                   // resident or staff.
                   if (innerObject.dataManager.isResident()) {
                       bundle.putString(innerObject.analyticsNames.screenName, innerObject.analyticsNames.residentNewsDetails)
                   } else {
                       bundle.putString(innerObject.analyticsNames.screenName, innerObject.analyticsNames.staffNewsDetails)
                   }
                   innerObject.analyticsNames.sendFirebaseAnalyticsCustomEvent(innerObject.analyticsNames.managementCTAButtonEvent, bundle)

                   // The analytics event is sent even when the fragment has no context; only
                   // opening the URL needs one.
                   innerObject.context?.let {
                       WebViewHelper.openWebUrl(
                           it,
                           innerObject.newsFeedDetailResponse?.ctaButtonLink
                       )
                   }
               }

               R.id.ivBack -> {
                   // The edited item is pushed to the shared view model before navigating back, so
                   // the previous screen can update its copy.
                   if (innerObject.isNewsFeedEdited) {
                       innerObject.newsFeedDetailResponse?.let {
                           innerObject.newsFeedSharedViewModel.setNewsFeedEditedListItem(it)
                       }
                   }
                   innerObject.activity?.onBackPressed()
               }

               R.id.ivComment -> {
                   innerObject.openKeyBoardAndScroll()
               }

               R.id.ivLike -> {
                   val updateLikePostRequest = UpdateLikePostRequest()
                   updateLikePostRequest.newsId = innerObject.newsFeedId
                   updateLikePostRequest.usersId = innerObject.dataManager.getUserId()
                   // likeStatus is the inverse of the current state; for example, isLiked() true
                   // sends false. With no loaded response, it keeps the request's default value.
                   innerObject.newsFeedDetailResponse?.let {
                       updateLikePostRequest.likeStatus = !it.isLiked()
                   }

                   innerObject.newsFeedViewModel.updateLikeStatus(
                       updateLikePostRequest
                   )
               }

               R.id.ivMenu -> {
                   val validationForApprovalStatus =
                       innerObject.newsFeedDetailResponse?.pmApprovalStatus?.isApproved()
                   // The result is true when the approval status is 1. Otherwise it is true only
                   // if property settings exist and approveNewsfeed is false. For example, a null
                   // status with no stored settings gives false, and the delete alert is shown
                   // instead of the options dialog.
                   val showOptionsOnUI =
                       if (innerObject.newsFeedDetailResponse == null || innerObject.newsFeedDetailResponse?.pmApprovalStatus == null ||
                           validationForApprovalStatus == null || validationForApprovalStatus != 1
                       ) {

                           val validateSettingPropertyData =
                               innerObject.dbHelper.getValidateSettingPropertyData()

                           validateSettingPropertyData != null && validateSettingPropertyData.approveNewsfeed == false
                       } else {
                           true
                       }

                   if (showOptionsOnUI) {
                       innerObject.context?.let { context ->
                           val materialAlertDialogBuilder = AlertDialog.Builder(context)

                           val binding =
                               DialogNewsFeedActionBinding.inflate(LayoutInflater.from(context))
                           materialAlertDialogBuilder.setView(binding.root)
                           val dialog = materialAlertDialogBuilder.create()

                           // The edit and delete listeners receive the dialog so they can close
                           // it. They also receive the fragment and case 0 to select their own
                           // behavior.
                           binding.tvEdit.setOnClickListener(NewsFeedEditClickListener(dialog, innerObject, 0))
                           binding.tvDelete.setOnClickListener(NewsFeedDeleteClickListener(dialog, innerObject, 0))
                           binding.tvCancel.setOnClickListener(CancelDialogClickListener(dialog,1))

                           // A transparent window background leaves only the inflated layout's own
                           // background visible.
                           if (dialog.window != null) {
                               dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                           }
                           dialog.show()
                       }
                   } else {
                       innerObject.deleteNewsFeedAlert()
                   }
               }

               R.id.ivShare -> {
                   val strings = arrayOf(
                       innerObject.storagePermission
                   )
                   // Storage permission is requested only below Android 13 (TIRAMISU) and only
                   // when it is not granted. On newer versions, or once it is granted, images are
                   // fetched directly. The permission result is handled by the launcher, not here.
                   innerObject.context?.let { context ->
                       if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(
                               context,
                               innerObject.storagePermission
                           ) != PackageManager.PERMISSION_GRANTED
                       ) {
                           innerObject.requestStoragePermissions.launch(
                               strings
                           )
                       } else {
                           innerObject.getNewsFeedImages()
                       }
                   }
               }
           }
       }

            // ReservationsBookingDetailsFragment Class
            2 ->{
                val innerObject = (target as ReservationsBookingDetailsFragment)
                // containsKey is checked together with the value, so a missing flag and false both
                // take the plain back path.
                if(innerObject.arguments?.containsKey("NON_CALENDAR_AMENITY") == true && innerObject.arguments?.getBoolean("NON_CALENDAR_AMENITY") == true) {

                    val bundle: Bundle? = innerObject.arguments
                    // Every path ends in onBackPressed. callObserver runs first only for
                    // non-calendar amenities that were not opened from the reservation list.
                    if (bundle != null && !bundle.getBoolean("IS_COMING_FROM_RESERVATION_LIST")) {
                        innerObject.callObserver()
                        innerObject.activity?.onBackPressed()
                    }
                    else innerObject.activity?.onBackPressed()
                }
                else innerObject.activity?.onBackPressed()
            }

            3->{
                val innerObject = (target as NewEventActivity)
                // The picker receives the current repeat type and a callback wrapping the
                // activity, so the chosen value can flow back to it.
                val repeatFragment = PickerHowLongRepeatFragment(
                    innerObject.customRepeatType,
                    RepeatCallback(innerObject)
                )
                // Repeat type: 1 = days, 2 = weeks, 3 = months
                when (innerObject.customRepeatType) {
                    // Repeat types other than 1, 2 and 3 leave the picker's count unset.
                    1 -> {
                        repeatFragment.setRepeatCount(innerObject.repeatingDays)
                    }

                    2 -> {
                        repeatFragment.setRepeatCount(innerObject.repeatingWeeks)
                    }

                    3 -> {
                        repeatFragment.setRepeatCount(innerObject.repeatingMonth)
                    }
                }

                // The tag identifies the picker within the activity's fragment manager.
                repeatFragment.show(
                    innerObject.supportFragmentManager, "PickerRepeatFragment"
                )
            }

            4->{
                val innerObject = (target as LeaseRenewalAdapter.ViewHolder)
                // If the binding holds no lease offers, or the holder has no view model, the click
                // is ignored.
                innerObject.binding.leaseOffers?.let {
                    innerObject.viewModel?.onItemClick(it)
                }
            }

            5 -> {
                val innerObject = (target as WorkOrderResidentDetailFragment)
                // true is passed to approveEstimate; the approval logic itself lives in the
                // fragment.
                innerObject.approveEstimate(true)
            }


            6 -> {
                val innerObject = (target as VisitorPreauthorizedSearchFragment)
                // Clicking closes the visitor search fragment.
                innerObject.dismiss()
            }

            else->{
                // Every classId not handled above reaches this branch, so the target must be a
                // MaterialsFragment. false is passed to openAddEditMaterial.
                val innerObject = (target as MaterialsFragment)
                innerObject.openAddEditMaterial(false)
            }

        }
    }
}
