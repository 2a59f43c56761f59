/*
 * Shows a list of Guest records as RecyclerView rows with name, unit, date, email, phone, host and
 * avatar. The adapter builds each holder with its DBHelper and with itself as the
 * OnAssetsReloadListener that avatar loading receives. When that listener reports a successful
 * token refresh, every row is bound again. Each bind sends phone taps to the caller's callback.
 * Unless isBluboxProperty is true, it also makes email taps send an invite built from the guest's
 * first visit.
 */
package com.garlero.riseliving.ui.resident.visitors.guestList

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemReachableBinding
import com.garlero.riseliving.interfaces.OnAssetsReloadListener
import com.garlero.riseliving.models.resident.visitors.Guest
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.setVisible

class GuestAdapter(
    private val context: Context?,
    private val dbHelper: DBHelper,
    private val data: List<Guest>,
    private val onClickPhone: (String?) -> Unit,
) : RecyclerView.Adapter<GuestAdapter.GuestHolder>(), OnAssetsReloadListener{
    override fun getItemCount(): Int = data.size

    @SuppressLint("NotifyDataSetChanged")
    override fun onSuccessListener(isRefreshTokenSuccess: Boolean) {
        // Only a successful refresh triggers a full rebind, which runs bindGuest again, and with
        // it the avatar load, for each bound row; a false result changes nothing.
        if (isRefreshTokenSuccess)
            notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: GuestHolder, position: Int) {
        val item = data[position]
        val dataVisitors = data
        // The whole list goes along so that email taps can look the guest up by the holder's
        // position at tap time, not by the item captured here.
        holder.bindGuest(context, item, dataVisitors, onClickPhone)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuestHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemReachableBinding.inflate(inflater, parent, false)
        // The adapter passes itself as the listener, which links avatar loading back to
        // onSuccessListener.
        return GuestHolder(binding, dbHelper, this)
    }

    class GuestHolder(
        private val binding: ItemReachableBinding,
        val dbHelper: DBHelper,
        private val onAssetsReloadListener: OnAssetsReloadListener,
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bindGuest(
            context: Context?,
            item: Guest,
            data: List<Guest>,
            onClickPhone: (String?) -> Unit,
        ) {
            binding.apply {
                tvUserName.text = item.userDisplayName
                tvUnitNumber.text = item.unitNumber.toString()
                tvEmail.text = item.email
                // Holders are recycled, so the date is cleared first; otherwise a guest with no
                // created date would keep the previous row's date.
                tvDate.text = ""
                item.created?.let {
                    tvDate.text = TimeUtil.getDateFromLists(it)
                }

                tvPhone.setOnClickListener {
                    onClickPhone(item.phoneNo)
                }
                tvPhoneView.setOnClickListener {
                    onClickPhone(item.phoneNo)
                }

                // If isBluboxProperty is true, this bind attaches no email listeners.
                if (!dbHelper.isBluboxProperty()) {
                    tvEmail.setOnClickListener {
                        // bindingAdapterPosition is read when the tap happens and may be -1 if the
                        // row is gone; sendInviteEmail's bounds check skips that case.
                        sendInviteEmail(itemView.context, bindingAdapterPosition, data)
                    }
                    tvEmailView.setOnClickListener {
                        sendInviteEmail(itemView.context, bindingAdapterPosition, data)
                    }
                }
                // A null email and an empty email are treated the same: both the label and the
                // value are hidden.
                val isNullEmail = item.email == null || item.email?.isEmpty() == true
                tvEmailView.setVisible(!isNullEmail)
                tvEmail.setVisible(!isNullEmail)
                if (!isNullEmail) {
                    tvEmailView.text = Utils.getStringLabelWithColon(context, R.string.visitor_email)
                }
                val isNullPhoneNo = item.phoneNo == null || item.phoneNo?.isEmpty() == true
                tvPhoneView.setVisible(!isNullPhoneNo)
                tvPhone.setVisible(!isNullPhoneNo)
                if (!isNullPhoneNo) {
                    // The phone label is set only when context is non-null, but the number itself
                    // is always written.
                    context?.let {
                        tvPhoneView.text =
                            Utils.getStringLabelWithColon(
                                it,
                                R.string.common_resident_phone_number,
                                it.getString(R.string.visitor)
                            )
                    }
                    tvPhone.text = item.phoneNo
                }
                // Only an empty (not a missing) host hides the host row
                val isInvitedByEmpty = item.invitedBy?.isEmpty() == true
                tvAddedBy.setVisible(!isInvitedByEmpty)
                tvAddedByView.setVisible(!isInvitedByEmpty)
                if (!isInvitedByEmpty) {
                    // A null invitedBy still shows the host row, with the label filled in and the
                    // value set to null.
                    tvAddedByView.text =
                        Utils.getStringLabelWithColon(context, R.string.visitor_host)
                    tvAddedBy.text = item.invitedBy
                }
                // The holder's listener, which is the adapter, goes to the loader, so a reported
                // refresh comes back to onSuccessListener.
                ViewUtil.loadAvatarImage(
                    item.profileImg,
                    item.symbolName,
                    ivAvatar,
                    ivAvatar.context,
                    progressBarAvatar,
                    true,
                    onAssetsReloadListener
                )

            }
        }

        companion object {
            private fun sendInviteEmail(context: Context?, adapterPosition: Int, data: List<Guest>) {
                // This rejects -1 and stale positions. For example, position 3 in a three-item
                // list is skipped.
                if (adapterPosition >= 0 && adapterPosition < data.size) {
                    val item = data[adapterPosition]
                    // Only the first visit's smsData is used. Null or empty visits, or missing
                    // smsData, send nothing.
                    item.visits?.firstOrNull()?.smsData?.let {
                        BaseUtil.sendVisitorInviteMail(
                            context,
                            it.guestEmail,
                            it.guestFirstName,
                            it.profileLink,
                            item.propertyVisitorPassMessage,
                            item.unitVisitorPassMessage,
                            item.visits
                        )
                    }
                }
            }
        }
    }
}
