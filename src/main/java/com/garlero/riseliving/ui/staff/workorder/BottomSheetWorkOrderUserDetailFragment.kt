/*
 * Shows a bottom sheet with a work order resident's phone number and lets staff dial it.
 * newInstance stores the work order on the fragment, and onViewCreated reads it after onCreateView
 * has built the binding. The number found there is both shown as text and kept in phoneNumber for
 * the click listener. Any click closes the sheet, whose container is made transparent and, in
 * portrait only, inset by margins.
 */
package com.garlero.riseliving.ui.staff.workorder

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.BottomSheetWorkorderUserDetailBinding
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData
import timber.log.Timber

class BottomSheetWorkOrderUserDetailFragment : BottomSheetDialogFragment() {

    companion object {
        const val FRAGMENT_TAG = "BottomSheetWorkOrderUserDetailFragment"

        fun newInstance(workOrderItemData: WorkOrderItemData?): BottomSheetWorkOrderUserDetailFragment {
            val fragment = BottomSheetWorkOrderUserDetailFragment()
            fragment.workOrderItemData = workOrderItemData
            return fragment
        }
    }

    var workOrderItemData: WorkOrderItemData? = null
    lateinit var binding: BottomSheetWorkorderUserDetailBinding
    /**
     * Stays empty when the order isn't resident facing or has no number, and the dial intent then
     * gets "tel:" with nothing after it.
     */
    var phoneNumber: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        binding = BottomSheetWorkorderUserDetailBinding.inflate(inflater, container, false)
        context ?: return binding.root

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        try {
            workOrderItemData?.let {
                if (it.residentFacing == true) {
                    // Only the first notified user is read; first() throws on an empty list, which
                    // the catch below logs, leaving the text and phoneNumber unset.
                    it.notifyUsers?.first()?.let { notifyId ->
                        notifyId.phoneNumber?.let { number ->
                            phoneNumber = number
                            val phone = "${context?.resources?.getString(R.string.common_call)} $number"
                            binding.tvPhoneNumber.text = phone
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.e("BottomSheetWorkOrderUserDetailFragment - showResidentDetail - errMessage: ${e.message}")
        }

        // Tapping the phone number opens the dialer; any other click closes the sheet
        binding.setClickListener { clickedView ->
            if (clickedView.id == R.id.tvPhoneNumber) {
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber")))
            }
            // Runs for every click, so tapping the number both opens the dialer and closes the
            // sheet.
            dismiss()
        }

        val parent: ViewParent? = view.parent
        (parent as? View)?.setBackgroundColor(Color.TRANSPARENT)

        val resources = resources

        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            val parentView = view.parent as View
            (parentView.layoutParams as CoordinatorLayout.LayoutParams).let { lp ->
                val m8dp = resources.getDimensionPixelSize(R.dimen.dimen_8dp)
                val m10dp = resources.getDimensionPixelSize(R.dimen.dimen_10dp)
                lp.setMargins(m8dp, 0, m8dp, m10dp)
                // Assigning the params back is what applies the new margins to the container.
                parentView.layoutParams = lp
            }
        }
    }
}
