/*
 * Shows property contacts in a RecyclerView, one data-bound row per contact. onCreateViewHolder
 * inflates a row and passes the adapter itself to the ViewHolder as its OnAssetsReloadListener.
 * Each ViewHolder rounds the profile image background and saves a copy of the row's constraints
 * once. bind then re-anchors the title block depending on whether the contact has a profile image.
 * It also routes the call, SMS and email buttons to the shared itemClickListener with "call",
 * "sms" or "email".
 */
package com.garlero.riseliving.ui.resident.contacts.view

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ListItemPropertyContactBinding
import com.garlero.riseliving.interfaces.OnAssetsReloadListener
import com.garlero.riseliving.ui.base.adapters.BaseListAdapter
import com.garlero.riseliving.ui.resident.contacts.model.PropertyContact

class PropertyContactAdapter(
    private val propertyContactList: ArrayList<PropertyContact>,
    private val itemClickListener: (String, PropertyContact) -> Unit
) : BaseListAdapter() {

    override fun getItemCount(): Int {
        return propertyContactList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val contact = propertyContactList[position]
        (holder as ViewHolder).bind(propertyContact = contact)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ListItemPropertyContactBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(listItemPropertyContactBinding = binding, assetsReloadListener = this)

    }

    inner class ViewHolder(
        val listItemPropertyContactBinding: ListItemPropertyContactBinding,
        private val assetsReloadListener: OnAssetsReloadListener
    ) : RecyclerView.ViewHolder(listItemPropertyContactBinding.root) {

        /**
         * Cloned once per holder and reused on every bind, so both branches in bind must set the
         * title block's START link. Otherwise a recycled row would keep the previous contact's
         * anchor.
         */
        private val constraintSet = ConstraintSet()

        init {
            val drawable = listItemPropertyContactBinding.ivProfile.background as? GradientDrawable
            // mutate() gives this view its own drawable state, so the new corner radius does not
            // leak into other views that share the same background resource.
            drawable?.mutate()
            drawable?.cornerRadius = itemView.context.resources.getDimensionPixelSize(R.dimen.dimen_2dp).toFloat()
            listItemPropertyContactBinding.ivProfile.clipToOutline = true
            constraintSet.clone(listItemPropertyContactBinding.clPropertyContactBlock)
        }

        fun bind(propertyContact: PropertyContact) {
            with(listItemPropertyContactBinding) {
                // With an image, the title starts 15dp after ivProfile. With a null or empty
                // image, it starts 15dp from the container's start.
                if (propertyContact.profileImage.isNullOrEmpty().not()) {
                    val marginPixels =
                        listItemPropertyContactBinding.root.context.resources.getDimensionPixelSize(R.dimen.dimen_15dp)
                    constraintSet.connect(R.id.clTitleBlock, ConstraintSet.START, R.id.ivProfile, ConstraintSet.END, marginPixels)
                } else {
                    val marginPixels =
                        listItemPropertyContactBinding.root.context.resources.getDimensionPixelSize(R.dimen.dimen_15dp)
                    constraintSet.connect(R.id.clTitleBlock, ConstraintSet.START, R.id.clPropertyContactBlock, ConstraintSet.START, marginPixels)
                }
                constraintSet.applyTo(listItemPropertyContactBinding.clPropertyContactBlock)
                // Listeners are replaced on each bind, so each lambda captures the current contact
                // rather than one from an earlier use of this recycled row.
                ciCallView.setOnClickListener {
                    itemClickListener("call", propertyContact)

                }
                ciSmsView.setOnClickListener {
                    itemClickListener("sms", propertyContact)
                }
                ciEmailView.setOnClickListener {
                    itemClickListener("email", propertyContact)
                }
                this@with.propertyContact = propertyContact
                this@with.onAssetsReloadListener = assetsReloadListener
                // Applies the binding variables now instead of on the next frame, so the recycled
                // row shows the new contact before it is drawn.
                executePendingBindings()
            }
        }
    }
}
