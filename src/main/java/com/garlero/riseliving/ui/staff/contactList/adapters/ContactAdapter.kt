/*
 * Shows contacts of one user type, each row with avatar, name and a detail line, plus a letter
 * header on the first row of each initial while the list is sorted by name. The adapter keeps its
 * own copy of the contacts, replaced wholesale by updateContactList; a contact flagged showLoading
 * becomes a progress-only row.
 */
package com.garlero.riseliving.ui.staff.contactList.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemContactBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.visible

/**
 * Contact rows of one user type: avatar, name, and the unit (residents) or role (staff). Sorted
 * by name, the first row of each initial shows that letter. The loading row shows only progress.
 */
class ContactAdapter(
    contacts: ArrayList<UserContact>,
    private val context: Context?,
    private val activity: FragmentActivity,
    private val userType: Int
) : RecyclerView.Adapter<ContactAdapter.ViewHolder>() {

    /**
     * A new list, so later changes to the list passed in do not reach the adapter.
     */
    private val contactList = ArrayList(contacts)
    private var isSortedByName = true

    /**
     * Leaving isSortedByName out keeps the previous sort flag, so headers stay as they were.
     */
    fun updateContactList(contacts: ArrayList<UserContact>, isSortedByName: Boolean = this.isSortedByName) {
        this.isSortedByName = isSortedByName
        contactList.clear()
        contactList.addAll(contacts)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemContactBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = contactList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val contact = contactList[position]
        val binding = holder.binding
        // Both branches set the visibility of each of these views, because a row is recycled
        // between loading and contact rows.
        if (contact.showLoading) {
            binding.pbLoading.visible()
            binding.clContact.gone()
            binding.tvLetter.gone()
            return
        }
        binding.pbLoading.gone()
        binding.clContact.visible()
        binding.tvName.text = contact.userDisplayName
        // User type 4 shows the unit number; any other type shows the staff role title.
        binding.tvDetail.text = if (userType == 4) contact.unit?.unitNumber else contact.staffRole?.title
        val letter = initial(contact)
        binding.tvLetter.text = letter
        // Example with names Anna, Alex, Ben: rows 0 and 2 show A and B, and row 1 hides its A
        // because the row above also starts with A.
        binding.tvLetter.setVisible(isSortedByName && (position == 0 || initial(contactList[position - 1]) != letter))
        val ctx = context ?: activity
        ViewUtil.loadAvatarImage(
            contact.profileImg ?: "",
            contact.symbolName,
            binding.ivAvatar,
            ctx,
            null,
            null,
            true,
            ctx.resources.getDimensionPixelSize(R.dimen.dimen_40dp),
            ctx.resources.getDimensionPixelSize(R.dimen.dimen_40dp)
        )
    }

    /**
     * An empty name gives an empty initial.
     */
    private fun initial(contact: UserContact): String =
        contact.userDisplayName.take(1).uppercase(LocaleHelper.getAppLocale())

    class ViewHolder(val binding: ItemContactBinding) : RecyclerView.ViewHolder(binding.root)
}
