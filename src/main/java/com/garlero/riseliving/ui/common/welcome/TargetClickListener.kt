/*
 * Routes one shared click handler to many screens: the integer classId picks a branch, and that
 * branch casts the stored target to one concrete screen, dialog or controller type. Each branch
 * runs inside the target's scope through run, so bare names such as binding, intent or dismiss
 * resolve to the target's own members. The classId and the target type must match, or the cast
 * throws ClassCastException when the click happens, not when the listener is built. Any classId
 * outside 0 to 8 falls to the SearchCriteriaFragment branch. Branch 8 also switches on the clicked
 * view's id, so one instance can serve several buttons.
 */
package com.garlero.riseliving.ui.common.welcome

import android.app.AlertDialog
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.view.View
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.isGone
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.visible
import com.garlero.riseliving.ui.resident.automation.sollarix.view.SollarixThermostatManageFragment
import com.garlero.riseliving.ui.resident.automation.ui.view.StaffMkaListActivity
import com.garlero.riseliving.ui.resident.automation.ui.view.StaffMkaListInitViewsCallback
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.cartDetails.PaymentController
import com.garlero.riseliving.ui.resident.events.addEvent.NewEventActivity
import com.garlero.riseliving.ui.resident.events.addEvent.NewEventShowPickerRepeatFragment
import com.garlero.riseliving.ui.resident.events.addEvent.fragments.PickerRepeatFragment
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.GuestDetailsScheduleActivity
import com.garlero.riseliving.ui.resident.workorders.WorkOrderResidentDetailFragment
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.Utils
import timber.log.Timber

/**
 * Holds the target as Any and checks nothing at construction, so a wrong pairing of target and
 * classId only shows up on the first click.
 */
class TargetClickListener(
    private val target: Any,
    private val classId: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (classId) {
            // Copies the email and password extras from the activity's launching intent into a new
            // bundle and flags it as auto-login before opening the login fragment; a missing extra
            // is stored as a null string.
            0 -> (target as WelcomeActivity).run {
                Timber.d("********** Step-8 **********")
                val bundle = Bundle()
                bundle.putString("email", intent.getStringExtra("email"))
                bundle.putString(
                    "password",
                    intent.getStringExtra("password")
                )
                bundle.putBoolean("is_autologin",true)

                openLoginFragment(bundle)
            }
            1 -> (target as SollarixThermostatManageFragment).run {
                // The safe call leaves a null changeTempValue null; otherwise a value of 21
                // becomes 22 before updateSetTemperature runs, so that call sees the raised value.
                changeTempValue = (changeTempValue?.plus(1))
                updateSetTemperature()
            }
            2 -> (target as StaffMkaListActivity).run {
                // Bluetooth must be both permitted and enabled; if either check fails, only
                // enableBluetooth runs and the location checks are skipped.
                if (BaseUtil.isBluetoothPermissionGranted(this) && bluetoothAdapter?.isEnabled == true) {
                    locationService?.let {
                        // When GPS is off, this opens the system location settings and returns
                        // early, so the permission request below waits for a later click; a null
                        // locationService skips this check.
                        if (!it.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                            return
                        }
                    }
                    // When location permission is already held, this branch does nothing more on
                    // this click.
                    if (!hasLocationPermission()) {
                        checkIntegrationBluetoothLocationPermission(callback = StaffMkaListInitViewsCallback(this))
                    }
                } else {
                    enableBluetooth()
                }
            }
            3 -> (target as PaymentController).run {
                // Clears the selected flag on every card, then notifyDataSetChanged redraws the
                // card list so no stale checkmark stays visible.
                cartList.onEach { card -> card.selected = false }
                adapterCards?.notifyDataSetChanged()
                binding.run {
                    rvCards.gone()
                    rvBankAccounts.visible()
                    tvInfoAboutCardsAccounts.gone()
                    // Sets the payment type to bank account while the card list and info text are
                    // hidden and the bank account list is shown.
                    paymentType = "bank_account"
                    checkAccountsListToEmpty()
                    // Passes false to paymentCardAccountSelected; a null view skips the call.
                    target.view?.paymentCardAccountSelected(false)
                }
            }
            4 -> (target as NewEventActivity).run {
                // Shows the repeat picker seeded with the current repeatType; the
                // NewEventShowPickerRepeatFragment wrapper around this activity is passed as the
                // picker's callback.
                PickerRepeatFragment(
                    repeatType,
                    false,
                    NewEventShowPickerRepeatFragment(this)
                ).show(this.supportFragmentManager, "PickerRepeatFragment")
            }
            5 -> (target as AlertDialog).run {
                dismiss()
            }
            6 -> (target as ResidentHostActivity).run {
                redirectOnUserProfile()
            }
            7 -> {
                (target as GuestDetailsScheduleActivity).run {
                    // Disables save before validating so repeated taps cannot submit twice; each
                    // failed check below enables it again before it returns.
                    binding.btnSaveChanges.isEnabled = false
                    hideKeyboard()
                    //Here we are checking email address validation.
                    if (emailList.isNotEmpty()) {
                        // One bad address fails the whole form, so with two addresses where one is
                        // malformed, the error shows and nothing is saved; an empty list skips
                        // this check.
                        val invalidEmailList = emailList.filter { !Utils.isEmailAddressValid(it) }
                        if (invalidEmailList.isNotEmpty()) {
                            displayErrorSnackBar(resources.getString(R.string.common_invalid_email))
                            binding.btnSaveChanges.isEnabled = true
                            return
                        }
                    }

                    //Validate unit/floor
                    if (dbHelper.getValidateSettingPropertyData()?.isVisitorPassCreationNoFloorMapped == false) {
                        // A floor is demanded only when floor selection is both allowed and
                        // required and none is chosen; the message then depends on whether any
                        // floor is mapped to the unit.
                        if (dbHelper.getValidateSettingPropertyData()?.allowVisitorFloorSelection == true && dbHelper.getValidateSettingPropertyData()?.isVisitorFloorSelectionRequired == true && selectedVisitorFloor == null) {
                            if (visitorFloorList.isEmpty()) {
                                displayErrorSnackBar(
                                    String.format(
                                        resources.getString(R.string.visitor_no_floor_mapped_with_unit),
                                        BaseUtil.getUnitString(baseContext).lowercase(LocaleHelper.getLocale())
                                    )
                                )
                            } else {
                                displayErrorSnackBar(
                                    String.format(
                                        resources.getString(R.string.visitor_select),
                                        resources.getString(R.string.visitor_floor).lowercase(LocaleHelper.getLocale())
                                    )
                                )
                            }
                            binding.btnSaveChanges.isEnabled = true
                            return
                        }
                    }

                    //Validate Suite
                    if (dbHelper.getValidateSettingPropertyData()?.isVisitorPassCreationNoFloorMapped == false) {
                        if (isSuiteEnable() && dbHelper.getValidateSettingPropertyData()?.visitorSuiteSelection?.required == true && selectedVisitorSuite == null) {
                            // A missing suite is rejected only when there are suites to pick from;
                            // with none available, the form goes on without one.
                            if (!visitorSuiteList.isNullOrEmpty()) {
                                displayErrorSnackBar(
                                    String.format(
                                        resources.getString(R.string.visitor_select),
                                        resources.getString(R.string.visitor_suite).lowercase(LocaleHelper.getLocale())
                                    )
                                )
                                binding.btnSaveChanges.isEnabled = true
                                return
                            }
                        }
                    }
                    // Notes to staff are checked only for residents, and only when the property
                    // setting makes them required.
                    if (dataManager.isResident) {
                        //Validation notes to staff required
                        if (dbHelper.getValidateSettingPropertyData()?.notesToStaffRequired == true && binding.etNoteToStaff.text.isNullOrEmpty()) {
                            displayErrorSnackBar(
                                resources.getString(R.string.visitor_enter_notes_to_staff)
                            )
                            binding.btnSaveChanges.isEnabled = true
                            return
                        }
                    }
                    // The edit path skips the category check; on both paths a tenant admin must
                    // pass isHostSelected before anything is saved, while other users save
                    // directly.
                    if (intent.getBooleanExtra("is_edit_guest", false)) {
                        if (dataManager.isTenantAdmin) {
                            if (isHostSelected()) {
                                editGuestScheduling()
                            }
                        } else {
                            editGuestScheduling()
                        }
                    } else {
                        if (category.isEmpty()) {
                            showSnackBarMessage(
                                resources.getString(
                                    R.string.visitor_category_validation_error_message
                                )
                            )
                            binding.btnSaveChanges.isEnabled = true
                            return
                        }
                        if (dataManager.isTenantAdmin) {
                            if (isHostSelected()) {
                                addVisitorSchedule()
                            }
                        } else {
                            addVisitorSchedule()
                        }
                    }
                }

            }
            8 -> (target as WorkOrderResidentDetailFragment).run {
                // Matches the clicked view's id against this fragment's own views; any other id is
                // ignored.
                when (view.id) {
                    binding.ivClose.id -> {
                        activity?.onBackPressed()
                    }

                    binding.tvNewComment.id -> {
                        // Shows the comment block if hidden; the bottom padding from the dimension
                        // resource is applied only when a context is available, then
                        // scroll-on-keyboard is enabled before the keyboard opens.
                        if (binding.commentLayout.clCommentBlock.isGone()) {
                            binding.commentLayout.clCommentBlock.visible()
                        }
                        context?.resources?.getDimension(R.dimen.dimen_80dp)?.toInt()?.let { bottomMargin ->
                            binding.constraintLayout.setPadding(0, 0, 0, bottomMargin)
                        }
                        setScrollOnKeyBoardOpen(true)
                        openKeyBoardAndScroll()
                    }

                    binding.tvUploadAttachment.id -> {
                        showOptionBottomSheet(
                            true,
                            isWorkOrderAttachment = true
                        )
                    }

                    binding.btnTenantApproveWorkOrder.id -> {
                        // Tenant buttons pass true and resident-approver buttons pass false, here
                        // and in the three branches below.
                        showDialogApproveWO(true)
                    }

                    binding.btnResidentApproverApproveWorkOrder.id -> {
                        showDialogApproveWO(false)
                    }

                    binding.btnTenantDeclineWorkOrder.id -> {
                        showDialogDeclineWO(true)
                    }

                    binding.btnResidentApproverDeclineWorkOrder.id -> {
                        showDialogDeclineWO(false)
                    }
                    else -> {}
                }
            }
            else -> (target as SearchCriteriaFragment).run {
                // Reached for every classId not handled above, so the target must be a
                // SearchCriteriaFragment.
                reset()
            }
        }
    }

}
