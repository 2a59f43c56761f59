/*
 * Runs the payment-method section of the shopping basket screen: it turns Realm saved cards and
 * bank accounts into two lists, binds each list to its own RecyclerView, and switches which list
 * is shown. initPaymentModule wires the two toggle buttons that set paymentType. initCards and
 * initBankAccounts build the lists and their single-selection click handlers. initDefault then
 * preselects stored defaults by firing those toggle buttons, so it relies on the other three
 * having run first. Each selection tells the view to recompute fees and that a method is chosen,
 * while a shared info text shows an empty-list message for the active list.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.cartDetails

import android.annotation.SuppressLint
import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.gone
import com.garlero.riseliving.R
import com.garlero.riseliving.visible
import com.garlero.riseliving.databinding.ActivityShoppingBasketBinding
import com.garlero.riseliving.models.common.SavedCard
import com.garlero.riseliving.models.common.toCard
import com.garlero.riseliving.models.common.user.BankAccount
import com.garlero.riseliving.ui.resident.rent.autoPayment.BankAccountsAutoPaymentsAdapter
import com.garlero.riseliving.ui.resident.rent.autoPayment.CartsAutoPaymentsAdapter
import com.garlero.riseliving.ui.resident.rent.bankAccounts.BankAccounts
import com.garlero.riseliving.ui.resident.rent.cards.Card
import com.garlero.riseliving.ui.resident.rent.viewModel.StripeViewModel
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

import io.realm.RealmList

class PaymentController(
    var context: Context,
    val view: CartContract.IView? = null,
    val binding: ActivityShoppingBasketBinding,
    val stripeViewModel: StripeViewModel
) {
    var cartList = arrayListOf<Card>()
    var bankAccountList = arrayListOf<BankAccounts>()
    /**
     * Holds either "credit_debit_card" or "bank_account", set by the toggle buttons;
     * checkPaymentType and the add-payment click both read it.
     */
    var paymentType = "credit_debit_card"
    var adapterCards: CartsAutoPaymentsAdapter? = null
    var adapterAccounts: BankAccountsAutoPaymentsAdapter? = null

    /**
     * Shares tvInfoAboutCardsAccounts with checkCardsListToEmpty, so the text on screen comes from
     * whichever check ran last.
     */
    fun checkAccountsListToEmpty() {
        if (bankAccountList.isEmpty()) {
            binding.tvInfoAboutCardsAccounts.text = context.getString(
                R.string.payments_no_verified_bank_account)
            binding.tvInfoAboutCardsAccounts.visible()
        } else {
            binding.tvInfoAboutCardsAccounts.gone()
        }
    }

    fun checkCardsListToEmpty() {
        if (cartList.isEmpty()) {
            binding.tvInfoAboutCardsAccounts.text = context.getString(R.string.payments_no_saved_card)
            binding.tvInfoAboutCardsAccounts.visible()
        } else {
            binding.tvInfoAboutCardsAccounts.gone()
        }
    }

    /**
     * A value other than the two known strings matches no branch and leaves the info text
     * unchanged.
     */
    fun checkPaymentType() {
        when (paymentType) {
            "credit_debit_card" -> checkCardsListToEmpty()
            "bank_account" -> checkAccountsListToEmpty()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun initBankAccounts(bankAccounts: RealmList<BankAccount>) {
        // Clearing first keeps repeated calls from stacking duplicates, since the same list
        // instance is handed to the adapter below.
        bankAccountList.clear()
        for (item in bankAccounts) {
            // Keeps only accounts not pending approval and with isDeleted exactly false; an
            // account whose isDeleted is null is skipped, like a deleted one.
            if (item.status != "approval-pending" && item.isDeleted == false) {
                // Fields start as empty strings and only non-null source values replace them, so a
                // missing bank name shows as blank; accountNumber receives just the last four
                // digits.
                val temp = BankAccounts("", "", "", "",
                    "", "", "")
                if (item.bankName != null)
                    temp.bankName = item.bankName!!
                if (item.currency != null)
                    temp.currency = item.currency!!
                if (item.routingNumber != null)
                    temp.routingNumber = item.routingNumber!!
                if (item.accountLastFourNumber != null)
                    temp.accountNumber = item.accountLastFourNumber!!
                if (item.status != null)
                    temp.status = item.status!!
                if (item.id != null)
                    temp.id = item.id!!
                if (item.stripeBankId != null)
                    temp.stripeBankId = item.stripeBankId!!
                bankAccountList.add(temp)
            }
        }
        adapterAccounts = BankAccountsAutoPaymentsAdapter(bankAccountList, context)
        val layoutManager = WrapContentLinearLayoutManager(context,
            RecyclerView.VERTICAL,
            false)
        RvItemClickSupport.addTo(binding.rvBankAccounts)
            .setOnItemClickListener { _, position, _ ->
                // Only the clicked account stays selected
                bankAccountList.forEachIndexed { index, account -> account.isSelected = index == position }
                // A full refresh is used because a click can change the selected flag on every
                // row, not just the clicked one.
                adapterAccounts?.notifyDataSetChanged()
                // Fees are recomputed after the selection flags change so the cost reflects the
                // newly chosen account.
                view?.calculateCostWithAmountFees()
                view?.paymentCardAccountSelected(true)
            }
        binding.rvBankAccounts.adapter = adapterAccounts
        binding.rvBankAccounts.layoutManager = layoutManager
        binding.rvBankAccounts.isNestedScrollingEnabled = false
    }

    @SuppressLint("NotifyDataSetChanged")
    fun initCards(savedCards: RealmList<SavedCard>) {
        cartList.clear()
        for (item in savedCards) {
            // As with bank accounts, a card with isDeleted null is left out.
            if (item.isDeleted == false) {
                cartList.add(item.toCard())
            }
        }
        adapterCards = CartsAutoPaymentsAdapter(cartList, context)
        val layoutManager = WrapContentLinearLayoutManager(context,
            RecyclerView.VERTICAL,
            false)
        RvItemClickSupport.addTo(binding.rvCards).setOnItemClickListener { _, position, _ ->
            // Only the clicked card stays selected
            cartList.forEachIndexed { index, item -> item.selected = index == position }
            adapterCards?.notifyDataSetChanged()
            view?.calculateCostWithAmountFees()
            view?.paymentCardAccountSelected(true)
        }
        binding.rvCards.adapter = adapterCards
        binding.rvCards.layoutManager = layoutManager
        binding.rvCards.isNestedScrollingEnabled = false
    }

    // Preselects the default saved card, then the default verified Stripe bank account
    @SuppressLint("NotifyDataSetChanged")
    fun initDefault(bankAccounts: RealmList<BankAccount>?, savedCards: RealmList<SavedCard>?) {
        // Only the first non-deleted default card counts; its id falls back from the Stripe id to
        // the Adyen id, and if both are null no card is preselected. The callOnClick inside
        // switches to the card list through the listener set in initPaymentModule.
        savedCards?.firstOrNull { it.isDefaultSource == true && it.isDeleted == false }?.let { defaultCard ->
            (defaultCard.stripeCardId ?: defaultCard.adyenCardId)?.let { cardId ->
                binding.btnPayCarts.callOnClick()
                // Matches on cardId as produced by toCard in initCards, so initCards must have
                // filled cartList before this runs.
                cartList.find { it.cardId == cardId }?.apply {
                    selected = true
                }
                adapterCards?.notifyDataSetChanged()
                view?.calculateCostWithAmountFees()
                view?.paymentCardAccountSelected(true)
            }
        }
        // The bank default must also be verified and on the "stripe" gateway. Because this block
        // runs after the card block, when both defaults exist the bank list ends up shown and
        // paymentType becomes "bank_account".
        bankAccounts?.firstOrNull {
            it.isDefaultSource == true && it.status == "verified" && it.isDeleted == false && it.gatewayName == "stripe"
        }?.let { account ->
            account.stripeBankId?.let { bankId ->
                binding.btnPayBankAccount.callOnClick()
                // Matched by stripeBankId, which initBankAccounts copies from the same Realm
                // field.
                bankAccountList.find { it.stripeBankId == bankId }?.apply {
                    isSelected = true
                }
                adapterAccounts?.notifyDataSetChanged()
                view?.calculateCostWithAmountFees()
                view?.paymentCardAccountSelected(true)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun initPaymentModule() {
        // Each toggle button sets paymentType, shows its own list, hides the other and refreshes
        // the empty-list message for the new choice.
        binding.btnPayCarts.setOnClickListener {
            paymentType = "credit_debit_card"
            binding.rvCards.visible()
            binding.rvBankAccounts.gone()
            checkPaymentType()
        }
        binding.btnPayBankAccount.setOnClickListener {
            paymentType = "bank_account"
            binding.rvBankAccounts.visible()
            binding.rvCards.gone()
            checkPaymentType()
        }
        binding.llAddPayment.setOnClickListener {
            // Passes the current paymentType, so the add screen receives whichever kind of method
            // is currently shown.
            view?.openAddPaymentScreen(paymentType)
        }
        // The pay button starts dimmed and disabled, and nothing in this class enables it again.
        binding.btnMakePayment.alpha = 0.5f
        binding.btnMakePayment.isEnabled = false
    }
}
