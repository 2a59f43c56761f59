/*
 * Shows a bottom sheet where the user picks how to pay for a reservation, and reports the choice
 * through the constructor callback. onCreateView inflates the binding. onViewCreated then styles
 * the sheet's parent, adjusts the options to the payment settings from DataManager and DBHelper,
 * and wires the buttons. Pay now and pay later each dismiss the sheet before passing PAY_NOW or
 * PAY_LATER to onClicked. Cancel only dismisses, so the callback never fires.
 */
package com.garlero.riseliving.ui.common.reservation.confirmation

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.BottomsheetFragmentReservationPaymentOptionBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

@AndroidEntryPoint(BottomSheetDialogFragment::class)
class ReservationPaymentOptionBottomSheetFragment(
    private val onClicked: (String) -> Unit
) : Hilt_ReservationPaymentOptionBottomSheetFragment() {

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var dbHelper: DBHelper

    lateinit var binding: BottomsheetFragmentReservationPaymentOptionBinding

    private var restoredWithoutCallback = false

    constructor() : this({}) {
        restoredWithoutCallback = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding  = BottomsheetFragmentReservationPaymentOptionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (restoredWithoutCallback) {
            dismiss()
            return
        }
        // Make the bottom sheet container transparent
        (this.view?.parent as? View)?.setBackgroundColor(0)
        val r = resources
        // Only in portrait does the sheet's parent get 8dp side margins and a 10dp bottom margin.
        // The parent's layout params are cast to CoordinatorLayout.LayoutParams, so the parent
        // must sit in a CoordinatorLayout here.
        if (r.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            val v = this.view?.parent as View
            val params: ViewGroup.MarginLayoutParams = v.layoutParams as CoordinatorLayout.LayoutParams
            params.setMargins(
                r.getDimensionPixelSize(R.dimen.dimen_8dp),
                0,
                r.getDimensionPixelSize(R.dimen.dimen_8dp),
                r.getDimensionPixelSize(R.dimen.dimen_10dp)
            )
            v.layoutParams = params
        }
        // When the card payment source is 0, the pay-now option is hidden and pay later is the
        // only way to pay. Its label becomes the add-to-ledger text only when the setting is
        // exactly true, so a null setting or a null settings object gives the pay-later text.
        if (dataManager.getCardPaymentSource() == 0) {
            binding.tvPayNow.gone()
            binding.tvPayLater.text = if (dbHelper.getValidateSettingPropertyData()?.showAddToLedgerOnReservation == true) {
                context?.resources?.getString(R.string.reservation_payment_add_to_ledger)
            } else {
                context?.resources?.getString(R.string.common_pay_later)
            }
        }
        binding.apply {
            tvCancel.setOnClickListener {
                dismiss()
            }

            tvPayNow.setOnClickListener {
                dismiss()
                onClicked.invoke(PAY_NOW)
            }

            tvPayLater.setOnClickListener {
                dismiss()
                onClicked.invoke(PAY_LATER)
            }
        }
    }

    companion object {
        const val FRAGMENT_TAG = "ReservationPaymentOptionBottomSheetFragment"
        const val PAY_NOW = "PAY_NOW"
        const val PAY_LATER = "PAY_LATER"
    }
}
