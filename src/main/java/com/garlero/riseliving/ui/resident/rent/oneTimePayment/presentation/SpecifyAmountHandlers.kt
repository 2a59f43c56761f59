/*
 * The listeners, observers and picker-result handlers of SpecifyAmountActivity: each takes the
 * activity and works on its views, its fields and its OneTimePaymentViewModel.
 */
package com.garlero.riseliving.ui.resident.rent.oneTimePayment.presentation

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.App
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.property.PaymentSetting
import com.garlero.riseliving.models.common.user.BankAccountList
import com.garlero.riseliving.models.resident.payments.GetPaymentSourcesResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.common.dialogs.ActionAlertDialog
import com.garlero.riseliving.ui.common.doorAccess.DoorAccessOpenDoorCallback
import com.garlero.riseliving.ui.common.reservation.confirmation.ReservationConfirmationResultCallback
import com.garlero.riseliving.ui.resident.rent.bankAccounts.BankAccountListActivity
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.model.BankAccountItemUIState
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.model.CardItemUIState
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.model.OneTimePaymentUIState
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.model.ProcessingFeeData
import com.garlero.riseliving.models.resident.reservations.AddReservationsRequest
import com.garlero.riseliving.ui.staff.reservations.reservationsDetails.ReservationsAPIHelper
import com.google.gson.Gson
import io.reactivex.functions.Consumer

/** A card picked in the cards list (RESULT_OK) becomes the payment source; a cancel restores the default. */
fun handleCardResult(activity: SpecifyAmountActivity, result: ActivityResult) {
    if (result.resultCode == Activity.RESULT_OK) {
        activity.paymentType = 1
        activity.oneTimePaymentViewModel.activityResultPaymentType = 1
        activity.getSelectedCardOrBank(result.data)
    } else if (result.resultCode == Activity.RESULT_CANCELED) {
        activity.getDefaultCardOrBank(result.data)
    }
    activity.getSavedAccountsAndCards()
}

/** The bank account list's result, handled by the shared result callback (classId 1). */
fun handleBankAccountResult(activity: SpecifyAmountActivity, result: ActivityResult) {
    activity.oneTimePaymentViewModel.activityResultPaymentType = 2
    ReservationConfirmationResultCallback(activity, 1).onActivityResult(result)
}

/**
 * The amount field's (debounced) text: it becomes the base amount and the fee is asked for again
 * with the payment type given (a ProcessingFeeData request, as the door callback's branch [classId] handles it).
 */
fun amountChangeHandler(activity: SpecifyAmountActivity, classId: Int): Consumer<CharSequence> = Consumer { text ->
    activity.runOnUiThread {
        if (activity.isFinishing) return@runOnUiThread
        activity.totalAmountBase = text.toString().toDoubleOrNull() ?: 0.0
        if (activity.shouldCallProcessingFeeApi()) {
            DoorAccessOpenDoorCallback(classId, activity).invoke(ProcessingFeeData(true, null))
        }
    }
}

fun onPayViaCardClicked(activity: SpecifyAmountActivity) {
    openCardsList(activity)
}

fun onPayViaBankAccountClicked(activity: SpecifyAmountActivity) {
    openBankAccountsList(activity)
}

fun onManageCardsClicked(activity: SpecifyAmountActivity) {
    openCardsList(activity)
}

fun onManageBankAccountsClicked(activity: SpecifyAmountActivity) {
    openBankAccountsList(activity)
}

private fun openCardsList(activity: SpecifyAmountActivity) {
    // The saved-cards list is named, not linked: it answers "cardId" and "CARD_NAME" (see handleCardResult).
    val intent = Intent().setClassName(activity, "com.garlero.riseliving.ui.resident.rent.cards.CardsListActivity")
    intent.putExtra("isChoice", true)
    intent.putExtra("default_card_id", activity.oneTimePaymentViewModel.selectedCardId)
    activity.cardResultLauncher.launch(intent)
}

private fun openBankAccountsList(activity: SpecifyAmountActivity) {
    val intent = Intent(activity, BankAccountListActivity::class.java)
    intent.putExtra("isChoice", true)
    intent.putExtra("default_bank_id", activity.oneTimePaymentViewModel.selectedBankId)
    activity.bankAccountResultLauncher.launch(intent)
}

/**
 * Pays the amount shown: the base for rent, or the reservation's charge with its id. A reservation
 * not booked yet ("reservation_request") is booked as paid now; AddReservationListener reports it.
 * Rent is first checked against the payments already made: DuplicatePaymentCallback pays or asks.
 */
fun onMakePaymentClicked(activity: SpecifyAmountActivity) {
    val intent = activity.intent
    if (intent.getStringExtra("PAY_FROM") == "rent") {
        activity.showProgress()
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.checkDuplicatePayment(activity.totalAmountBase), DuplicatePaymentCallback(activity))
        return
    }
    val reservationRequest = intent.getStringExtra("reservation_request")
    if (intent.getStringExtra("PAY_FROM") == "reservation" && reservationRequest != null) {
        val request = Gson().fromJson(reservationRequest, AddReservationsRequest::class.java)
        request.isPayLater = false
        activity.showProgress()
        ReservationsAPIHelper.addReservations(request, AddReservationListener(activity, null))
        return
    }
    activity.makePayment(
        intent.getStringExtra("reservation_id") ?: "",
        intent.getStringExtra("charge_id"),
        activity.totalAmount
    )
}

fun onTermsCheckedChanged(activity: SpecifyAmountActivity, isChecked: Boolean) {
    activity.enableMakePaymentButton()
}

fun observeCardList(activity: SpecifyAmountActivity): Observer<List<CardItemUIState>> = Observer { list ->
    val adapter = activity.cardsPaymentAdapter ?: CardPaymentAdapter(list, activity).also {
        activity.cardsPaymentAdapter = it
        activity.binding.rvCreditCards.layoutManager = LinearLayoutManager(activity)
        activity.binding.rvCreditCards.adapter = it
    }
    adapter.data = list
    adapter.notifyDataSetChanged()
    if (list.any { it.isSelected }) {
        activity.isAccountSelected = true
        activity.enableMakePaymentButton()
    }
}

fun observeBankAccountList(activity: SpecifyAmountActivity): Observer<List<BankAccountItemUIState>> = Observer { list ->
    val adapter = activity.bankAccountsPaymentAdapter ?: BankAccountPaymentAdapter(list, activity).also {
        activity.bankAccountsPaymentAdapter = it
        activity.binding.rvBankAccounts.layoutManager = LinearLayoutManager(activity)
        activity.binding.rvBankAccounts.adapter = it
    }
    adapter.data = list
    adapter.notifyDataSetChanged()
    if (list.any { it.isSelected }) {
        activity.isAccountSelected = true
        activity.enableMakePaymentButton()
    }
}

/** A fee request goes through the shared door-access callback's SpecifyAmountActivity branch. */
fun observeProcessingFeeEvent(activity: SpecifyAmountActivity): Observer<ProcessingFeeData> = Observer { event ->
    DoorAccessOpenDoorCallback(3, activity).invoke(event)
}

fun observeEditUiState(activity: SpecifyAmountActivity): Observer<OneTimePaymentUIState> = Observer { state ->
    with(activity.binding) {
        rvCreditCards.setVisible(state.showCreditCardsRecyclerView)
        rvBankAccounts.setVisible(state.showBankAccountsRecyclerView)
        tvNoCards.setVisible(state.showNoCardsAddedMessage)
        tvNoBankAccounts.setVisible(state.showNoBankAccountsAddedMessage)
        btnPayViaCard.setVisible(state.showPayViaCardButton)
        btnPayViaBankAccount.setVisible(state.showPayViaBankButton)
        btnManageCards.setVisible(state.showManageCardsButton)
        btnManageBankAccounts.setVisible(state.showManageBankAccountsButton)
        if (!state.showMakePayment) btnMakePayment.isEnabled = false else activity.enableMakePaymentButton()
    }
    if (state.isLoading) activity.showProgress() else activity.hideProgress()
    state.errorMessage?.let { activity.displayErrorSnackBar(it) }
}

fun observeBankList(activity: SpecifyAmountActivity): Observer<BankAccountList> = Observer { list ->
    activity.processPaymentDetailResponse(list)
    activity.setPaymentButtonAndTermsText()
}

/** Without a card gateway, a reservation cannot be paid here: the lists stay hidden and paying stays off. */
fun observePaymentSetting(activity: SpecifyAmountActivity): Observer<PaymentSetting> = Observer {
    activity.binding.btnPayViaCard.gone()
    activity.binding.btnManageCards.gone()
    activity.binding.tvNoCards.setVisible(true)
    activity.enableMakePaymentButton()
}

fun observePaymentSource(activity: SpecifyAmountActivity): Observer<GetPaymentSourcesResponse> = Observer {
    activity.setPaymentSource()
}

fun onDuplicatePaymentConfirmed(
    activity: SpecifyAmountActivity, reservationId: String?, chargeId: String?, amountToPay: Double
): () -> Unit = {
    activity.makePayment(reservationId ?: "", chargeId, amountToPay)
}

val onDuplicateDialogDismissed: () -> Unit = {}

/** "View details" on the booking-success dialog goes back with the reservation to show. */
fun onReservationDialogAction(activity: SpecifyAmountActivity, reservationId: String?) =
    object : ActionAlertDialog.OnActionClickListener {
        override fun onActionClick() {
            activity.redirectToPreviousActivityIfUserWantsToViewBookingDetails(reservationId)
        }
    }
