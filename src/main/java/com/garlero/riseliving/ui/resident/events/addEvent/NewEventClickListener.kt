/*
 * Dispatches one view click to one of several screens, with classId choosing both the type that
 * target is cast to and the action that runs. The cast is not checked against classId, so pairing
 * an id with the wrong target type throws ClassCastException when the view is clicked.
 */
package com.garlero.riseliving.ui.resident.events.addEvent

import android.view.View
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.ui.resident.automation.sollarix.view.SollarixThermostatManageFragment
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.cartDetails.PaymentController
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.GuestDetailsScheduleActivity
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment

class NewEventClickListener(
    private val target: Any,
    private val classId: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when(classId) {
            0 -> {
                /*NewEventActivity - start*/
                val timeDatePickerController = (target as NewEventActivity).timeDatePickerController
                // A null picker controller makes the click do nothing.
                timeDatePickerController?.setEndDateTimePicker()
                /*NewEventActivity - end*/
            }
            1 -> {
                //SollarixThermostatManageFragment
                target as SollarixThermostatManageFragment
                // Steps the temperature down by one, so 22 becomes 21. A null value stays null,
                // and updateSetTemperature is still called.
                target.changeTempValue = if (target.changeTempValue != null) target.changeTempValue!! - 1 else null
                target.updateSetTemperature()
            }
            2 -> {
                //PaymentController
                target as PaymentController

                // Switching to card payment deselects every bank account, shows the card list and
                // hides the bank-account list and its info text before paymentType is set.
                for(item in target.bankAccountList) {
                    item.isSelected = false
                }
                target.adapterAccounts?.notifyDataSetChanged()
                target.binding.rvCards.visible()
                target.binding.rvBankAccounts.gone()
                target.binding.tvInfoAboutCardsAccounts.gone()
                target.paymentType = "credit_debit_card"
                target.checkCardsListToEmpty()
                target.view?.paymentCardAccountSelected(false)
            }
            3 -> {
                //ResidentHostActivity
                target as ResidentHostActivity

                target.redirectOnUserProfile()
            }
            4 -> {
                //GuestDetailsScheduleActivity
                target as GuestDetailsScheduleActivity
                target.visitList.add(target.createNewVisit())
                target.adapter.notifyDataSetChanged()
            }
            else -> {
                //SearchCriteriaFragment
                target as SearchCriteriaFragment
                // Reached for every classId outside 0 to 4. Nothing happens if the listener is
                // null.
                target.searchFragmentListener?.onClickCreatedBy()
            }
        }
    }
}
