/*
 * A bottom sheet that offers two ways to add a bank account, instant verification or manual entry,
 * and passes each choice to a listener. It shows no result itself. The host sets the listener, and
 * after an instant-verification tap it calls displayOptions to clear the loader. Every view access
 * goes through the nullable binding, so these calls do nothing before the view is created.
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.content.DialogInterface
import android.widget.FrameLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.databinding.FragmentAddBankAccountBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible

class AddBankAccountFragment : BottomSheetDialogFragment() {

    companion object {
        const val TAG = "add_bank_account"

    }
    /**
     * When this is null, the option taps and dismissal are silently ignored. It can be set
     * directly or through setListener.
     */
    var addBankAccountFragmentListener : AddBankAccountFragmentListener? = null


    /**
     * This stays null until onCreateView runs, which makes displayLoader and displayOptions no-ops
     * before then.
     */
    private var binding : FragmentAddBankAccountBinding? = null



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Show the bottom sheet fully expanded
        dialog?.setOnShowListener { dialogInterface ->
            val bottomSheet = (dialogInterface as BottomSheetDialog)
                .findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            // If the sheet container is not found, the sheet keeps its default collapsed peek
            // height.
            bottomSheet?.let { BottomSheetBehavior.from(it).state = BottomSheetBehavior.STATE_EXPANDED }
        }
        binding = FragmentAddBankAccountBinding.inflate(inflater, container, false)
        if (context == null) {
            return binding?.root
        }

        return binding?.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Cancel and every other way of closing the sheet reach the listener here, before the
        // dialog finishes dismissing.
        addBankAccountFragmentListener?.onDismissFragment()
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.tvCancel?.setOnClickListener {
            dismiss()
        }

        binding?.tvInstantVerification?.setOnClickListener {
            // The progress bar shows before the callback runs, and only displayOptions hides it
            // again.
            displayLoader()
            addBankAccountFragmentListener?.onClickPlaid()
        }

        binding?.tvEnterManual?.setOnClickListener {
            // The manual option neither shows the loader nor dismisses the sheet, so the listener
            // decides what happens next.
            addBankAccountFragmentListener?.onClickManual()
        }
    }

    fun displayLoader() {
        binding?.progressBar?.visible()
    }

    fun displayOptions() {
        binding?.tvInstantVerification?.visible()
        binding?.instantDivider?.visible()
        binding?.tvEnterManual?.visible()
        binding?.enterManualDivider?.visible()
        binding?.tvCancel?.visible()
        // This reverses displayLoader and shows all five option rows again.
        binding?.progressBar?.gone()
    }

    fun setListener(listener: AddBankAccountFragmentListener) {
        addBankAccountFragmentListener = listener
    }

    interface AddBankAccountFragmentListener {
        fun onClickManual()
        fun onClickPlaid()
        fun onDismissFragment()
    }
}
