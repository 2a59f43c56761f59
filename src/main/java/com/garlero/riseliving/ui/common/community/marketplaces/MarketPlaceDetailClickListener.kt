/*
 * Serves two unrelated click targets, chosen by classId. With 0 it takes an options dialog and a
 * marketplace detail fragment, closes the dialog and shows a yes/no confirmation whose yes button
 * deletes the post. With any other value it takes a time picker adapter and one of its view
 * holders. It sends the tapped slot's service, date, time and serialized vendor service to the
 * booking activity, then toggles that slot's selection a moment later.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails.VendorServiceBookingDetailsStep1
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.timeslotsType.TimePickerAdapter

class MarketPlaceDetailClickListener(val dialogOrAdapter: Any, val fragmentOrHolder: Any, val classId: Int): View.OnClickListener {
    override fun onClick(view: View?) {
        when (classId) {
            0 -> {
                // These casts throw ClassCastException if classId does not match the kinds of
                // objects passed to the constructor.
                val dialog = dialogOrAdapter as AlertDialog
                val fragment = fragmentOrHolder as MarketPlaceDetailFragment
                dialog.dismiss()
                val context = fragment.context
                // If the fragment is no longer attached, its context is null and no confirmation
                // is shown.
                context?.let { safeContext ->
                    AlertDialog.Builder(safeContext)
                        .setMessage(safeContext.resources?.getString(R.string.marketplace_delete_post_confirm_msg))
                        .setPositiveButton(safeContext.resources?.getString(R.string.common_yes), MarketPlaceDeleteConfirmListener(fragment))
                        .setNegativeButton(safeContext.resources?.getString(R.string.common_no)) { dialog, _ -> dialog.dismiss() }
                        .create()
                        .also {
                            it.show()
                            // AlertDialog creates its buttons during show, so the colors can only
                            // be applied after show has been called.
                            it.getButton(AlertDialog.BUTTON_POSITIVE)
                                .setTextColor(ContextCompat.getColor(safeContext, R.color.blueTheme))
                            it.getButton(AlertDialog.BUTTON_NEGATIVE)
                                .setTextColor(ContextCompat.getColor(safeContext, R.color.textLightGrey))
                        }
                }
            }
            else -> {
                val adapter = dialogOrAdapter as TimePickerAdapter
                val holder = fragmentOrHolder as TimePickerAdapter.ViewHolder

                val bundle = Bundle().apply {
                    putString(
                        "service_id",
                        adapter.data[holder.bindingAdapterPosition].vendorServiceId
                    )
                    putString(
                        "booking_date",
                        adapter.data[holder.bindingAdapterPosition].date
                    )
                    putString("booking_time", holder.tvTime.text.toString())
                    putString("VENDOR_SERVICE", Gson().toJson(adapter.vendorService))
                }
                // Only a VendorServiceBookingDetailsStep1 activity receives the bundle; with any
                // other activity the bundle is dropped but the selection below still changes.
                when (val activity = adapter.activity) {
                    is VendorServiceBookingDetailsStep1 -> {
                        activity.onTimeSlotClicked(bundle)
                    }
                }
                // The selection state and position are read now, at click time, so the delayed
                // toggle uses them even if the holder is rebound before it runs.
                val isSelected = adapter.selectedItemPosition.contains(holder.bindingAdapterPosition)
                val position = holder.bindingAdapterPosition
                adapter.daysWithTimePickerAdapter.onTimeSlotSelected()
                // Toggle the selection of the clicked slot after a short delay
                Handler(Looper.getMainLooper()).postDelayed({
                    // For example, tapping position 2 while the set holds 2 removes it, and
                    // tapping again adds it back; the item is then redrawn.
                    if (isSelected) {
                        adapter.selectedItemPosition.remove(position)
                    } else {
                        adapter.selectedItemPosition.add(position)
                    }
                    adapter.notifyItemChanged(position)
                }, 100)
            }
        }
    }
}
