/*
 * A RecyclerView adapter that shows a list of Guest records as cards with name, email, created
 * date, phone, host, unit and avatar, and opens a dialer or email action when the phone or email
 * views are tapped. onCreateViewHolder gives each ViewHolder the adapter itself as its
 * OnAssetsReloadListener. bindItem passes that listener on to ViewUtil.loadAvatarImage. When the
 * listener reports a successful token refresh, the adapter rebinds the whole list so the avatars
 * load again.
 */
package com.garlero.riseliving.ui.staff.visitorsPreauthorizedList

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemReachableBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.interfaces.OnAssetsReloadListener
import com.garlero.riseliving.models.resident.visitors.Guest
import com.garlero.riseliving.ui.util.CommunicateUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.visible

class VisitorPreathorizedListAdapter(
    var data: List<Guest>, val context: Context
) : RecyclerView.Adapter<VisitorPreathorizedListAdapter.ViewHolder>(), OnAssetsReloadListener {
    /**
     * Holds the adapter as a reload listener so that avatar loading inside bindItem can call back
     * into the adapter.
     */
    class ViewHolder(val binding: ItemReachableBinding, val assetsReloadListener: OnAssetsReloadListener) : RecyclerView.ViewHolder(binding.root) {
        fun bindItem(context: Context, item: Guest) {
            binding.tvUserName.text = item.userDisplayName
            binding.tvEmail.text = item.email
            // Cleared first because holders are recycled; a guest with a null created value would
            // otherwise show the previous guest's date.
            binding.tvDate.text = ""
            item.created?.let { binding.tvDate.text = TimeUtil.getDateFromLists(it) }
            binding.tvPhone.setOnClickListener {
                // For example, a phoneNo of "5551234" gives the URI "tel:5551234", which is opened
                // with ACTION_VIEW rather than through CommunicateUtil.
                val callUrl = String.format("tel:%s", item.phoneNo)
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(callUrl))
                context.startActivity(intent)
            }
            binding.tvEmail.setOnClickListener {
                val email = item.email
                // Any Exception thrown while launching email is caught and ignored, so a failed
                // launch shows nothing to the user.
                try {
                    CommunicateUtil.runEmailWithDialer(email,context)
                } catch (e: Exception) {
                }

            }
            binding.tvPhoneView.setOnClickListener {
                // The phone label goes through CommunicateUtil.runCallWithDialer, while the number
                // itself uses the direct tel: intent above.
                CommunicateUtil.runCallWithDialer(item.phoneNo,context)
            }
            binding.tvEmailView.setOnClickListener {
                try {
                    CommunicateUtil.runEmailWithDialer(item.email,context)
                } catch (e: Exception) {
                }
            }

            // Both branches set visibility explicitly; with recycled holders, a view hidden for
            // one guest would otherwise stay hidden for the next.
            if (item.email.isNullOrEmpty()) {
                binding.tvEmailView.gone()
                binding.tvEmail.gone()
            } else {
                binding.tvEmailView.visible()
                binding.tvEmail.visible()
                binding.tvEmailView.text = Utils.getStringLabelWithColon(context, R.string.visitor_email)
            }
            if (!item.phoneNo.isNullOrEmpty()) {
                binding.tvPhoneView.visible()
                binding.tvPhone.visible()
                binding.tvPhoneView.text =
                    Utils.getStringLabelWithColon(context, R.string.common_resident_phone_number, context.getString(R.string.visitor))
                try {
                    val phone = item.phoneNo
                    binding.tvPhone.text = phone
                } catch (e: Exception) {
                }
            } else {
                binding.tvPhoneView.gone()
                binding.tvPhone.gone()
            }
            // The trimmed value only decides visibility, so a host made only of whitespace hides
            // both views; when shown, the untrimmed invitedBy text is displayed.
            item.invitedBy?.trim().let {
                if (it.isNullOrEmpty()) {
                    binding.tvAddedBy.gone()
                    binding.tvAddedByView.gone()
                } else {
                    binding.tvAddedBy.visible()
                    binding.tvAddedByView.visible()
                    binding.tvAddedByView.text = Utils.getStringLabelWithColon(context, R.string.visitor_host)
                    binding.tvAddedBy.text = item.invitedBy
                }
            }

            if (!item.unitNumber.isNullOrEmpty()) {
                binding.tvUnitNumber.text = item.unitNumber
                binding.tvUnitNumber.visible()
            } else {
                binding.tvUnitNumber.gone()
            }

            val symbolName = item.symbolName
            val hasPhoto = item.profileImg
            // Passes profileImg and symbolName along with the holder's reload listener, so the
            // loader can report back through onSuccessListener.
            ViewUtil.loadAvatarImage(
                hasPhoto,
                symbolName,
                binding.ivAvatar,
                context.applicationContext,
                binding.progressBarAvatar,
                null,
                false, 0, 0,true,assetsReloadListener
            )
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Rebinds every row after a successful token refresh so that each avatar is requested again; a
     * failed refresh leaves the list untouched.
     */
    override fun onSuccessListener(isRefreshTokenSuccess: Boolean) {
        if (isRefreshTokenSuccess) {
           notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItemCount and binding both read the public data field, so a caller that replaces data
        // must notify the adapter to keep RecyclerView in step.
        val item = data[position]
        holder.bindItem(context, item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding: ItemReachableBinding = ItemReachableBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Passes this adapter as the listener that each holder forwards to avatar loading.
        return ViewHolder(binding,this)
    }
}
