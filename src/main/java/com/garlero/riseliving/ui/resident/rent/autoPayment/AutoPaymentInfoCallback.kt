/*
 * Applies a saved recurring-payment setup to the auto-payment screen once the request answers. The
 * setup covers the day, the enabled switch, the payment type with its selected card or bank
 * account, and the amount. It selects a payment tab by calling the tab button's click handler,
 * then restyles that tab and marks the matching list row. The code writes the activity's
 * paymentType, isAccountSelected and the saved card and bank ids. Every response and every failure
 * hides the progress indicator.
 */
package com.garlero.riseliving.ui.resident.rent.autoPayment

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.payments.GetRecurringPaymentsInfoResponse
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.util.MathUtil

import retrofit2.Call

@Suppress("NAME_SHADOWING")
class AutoPaymentInfoCallback(private val activity: AutoPaymentActivity) :
    OnCallbackListener<GetRecurringPaymentsInfoResponse> {
    override fun onResponse(response: GetRecurringPaymentsInfoResponse?) {

        // A null response skips all UI updates but still reaches hideProgress.
        response?.let { response ->
            if (response.code == 200) {
                response.data?.date?.let {
                    // Parsing to Int and back normalises the text, so "05" becomes "5" before the
                    // lookup. If "5" sits at list position 4, the spinner index becomes 5, one
                    // past the list position.
                    val day = it.toInt()
                    if (activity.autoPaymentDateList.contains(day.toString())) {
                        activity.binding.spinerDay.setIndex(activity.autoPaymentDateList.indexOf(day.toString()) + 1)
                    }
                }
                response.data?.status?.let {
                    // Setting isChecked from code fires any OnCheckedChangeListener on the switch
                    // when the state actually changes.
                    activity.binding.switchEnable.isChecked = it
                }
                if (response.data?.paymentType == "credit_debit_card") {
                    // The card id is stored before the availability check, so it stays recorded
                    // even when the bank-account fallback runs.
                    activity.cardSelectedForAutoPayment = response.data?.cardId
                    // A source type of 0 turns off the card path.
                    if (activity.cardPaymentSourceType != 0) {
                        // callOnClick runs the tab's click listener first, and the lines below
                        // then override its background, label and list visibility.
                        activity.binding.btnPayCarts.callOnClick()
                        activity.binding.btnPayCarts.background = ContextCompat.getDrawable(activity.applicationContext, R.drawable.background_button_selected)
                        activity.binding.btnManageBankAccountsCards.text = activity.getString(R.string.payments_manage_credit_cards)
                        val rvCards: RecyclerView = activity.binding.rvCards
                        rvCards.visible()

                        // Only the card whose id matches is marked and redrawn. If none matches,
                        // nothing is selected and the flag below is left untouched.
                        activity.cardsList.find { it.cardId == response.data?.cardId }?.apply {
                            this.isSelected = true
                            activity.adapterCards?.notifyItemChanged(activity.cardsList.indexOf(this))
                        }

                        activity.binding.tvNote.text = activity.resources.getString(R.string.common_processing_fee_msg)
                        // This only ever sets the flag to true. It never clears a value set
                        // earlier.
                        if (activity.cardsList.any { it.isSelected }) {
                            activity.isAccountSelected = true
                            activity.enableMakePaymentButton()
                        }
                        activity.checkCardsListToEmpty()
                    } else {
                        // Card payments are not available, fall back to bank account
                        activity.binding.btnPayBankAccount.callOnClick()
                    }
                } else if (response.data?.paymentType == "bank_account") {
                    // Stored ahead of the availability check for the same reason as the card id.
                    activity.bankSelectedForAutoPayment = response.data?.bankId
                    if (activity.achPaymentSourceType != 0) {
                        activity.binding.btnPayBankAccount.callOnClick()
                        activity.binding.btnPayBankAccount.background = ContextCompat.getDrawable(activity.applicationContext, R.drawable.background_button_selected)
                        activity.binding.tvNote.text = activity.resources.getString(R.string.common_processing_fee_note)

                        // Only the matching bank row is marked and redrawn. No match leaves every
                        // row unselected.
                        activity.bankAccountList.find { it.id == response.data?.bankId }?.apply {
                            this.isSelected = true
                            activity.adapterAccounts?.notifyItemChanged(activity.bankAccountList.indexOf(this))
                        }

                        val rvBankAccounts = activity.binding.rvBankAccounts
                        rvBankAccounts.visible()
                        activity.binding.btnManageBankAccountsCards.text = activity.resources.getString(R.string.payments_manage_bank_accounts)

                        if (activity.bankAccountList.any { it.isSelected }) {
                            activity.isAccountSelected = true
                            activity.enableMakePaymentButton()
                        }
                        activity.checkAccountsListToEmpty()
                    } else {
                        // Bank account payments are not available, fall back to cards
                        activity.binding.btnPayCarts.callOnClick()
                    }
                }
                // Assigned after the tab clicks, so code triggered by those clicks still sees the
                // previous paymentType.
                response.data?.paymentType?.let {
                    activity.paymentType = it
                }
                response.data?.amount?.let {
                    // The amount is parsed as a double and shown rounded to two decimal places.
                    activity.binding.etAmount.setText(MathUtil.roundAndShowDouble(it.toDouble(), 2))
                }
                // This reads the switch after it may have been set above. When it is off, the
                // account requirement counts as met, the same as the switch listener's unchecked
                // branch.
                if (!activity.binding.switchEnable.isChecked) {
                    activity.isAccountSelected = true
                    activity.enableMakePaymentButton()
                }
            }
        }

        activity.hideProgress()
    }

    /**
     * On failure the error model is displayed, and no form fields are changed.
     */
    override fun onFailure(call: Call<GetRecurringPaymentsInfoResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
        activity.displayErrorFromErrorModel(errorModel)
        activity.hideProgress()
    }
}
