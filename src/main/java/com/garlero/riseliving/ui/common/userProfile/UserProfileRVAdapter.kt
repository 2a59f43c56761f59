/*
 * Lists the profile options on the profile screen and routes each tap. Options are matched by
 * their displayed text against string resources, so a title that differs from the resource falls
 * through to the default route. Settings and support are pushed onto the active menu's back stack.
 * About and sign out go through the view model, and any other option is sent to openActivity for
 * the screen to handle.
 */
package com.garlero.riseliving.ui.common.userProfile

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemUserProfileOptionBinding
import com.garlero.riseliving.ui.common.settings.SettingsFragment
import com.garlero.riseliving.ui.common.support.SupportFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.Utils

/**
 * The profile's options. Orders need the concierge feature and payment methods the payments
 * feature, both for residents only; the other options are always listed.
 */
class UserProfileRVAdapter(
    val context: Context,
    val dbHelper: DBHelper,
    optionList: ArrayList<String>,
    val dataManager: DataManager,
    val viewModel: UserProfileViewModel
) : RecyclerView.Adapter<UserProfileRVAdapter.ViewHolder>() {

    /**
     * The filter runs once, when the adapter is built. A change to the resident role or the
     * features afterwards shows up only in a new adapter.
     */
    private val options = optionList.filter { option ->
        when (option) {
            // Orders need both the resident role and a stored "concierge" feature. The payment
            // methods option needs the resident role and a "pay" feature.
            context.getString(R.string.user_my_orders) ->
                dataManager.isResident && dbHelper.getFeatureBySlugFromDB("concierge") != null
            context.getString(R.string.common_manage_payment_methods) ->
                dataManager.isResident && dbHelper.getFeatureBySlugFromDB("pay") != null
            else -> true
        }
    }

    override fun getItemCount() = options.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemUserProfileOptionBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val option = options[position]
        holder.binding.tvOption.text = option
        // A fresh listener is set on each bind, so a recycled row always routes to the option it
        // currently shows.
        holder.binding.root.setOnClickListener { onOptionClick(option) }
    }

    private fun onOptionClick(option: String) {
        // Settings and support receive the same bundle: a toolbar with a back icon, no default
        // toolbar and no bottom tabs.
        val bundle = Bundle()
        bundle.putString("toolbarType", "toolbarWithBackIcon")
        bundle.putBoolean("isDefaultToolbarVisible", false)
        bundle.putBoolean("isVisibleBottomTabs", false)
        when (option) {
            context.getString(R.string.common_settings) ->
                HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, SettingsFragment.newInstance(bundle))
            context.getString(R.string.common_support) ->
                HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, SupportFragment.newInstance(bundle))
            context.getString(R.string.common_about_the_app) -> viewModel.showAboutTheApp()
            // Sign out asks for confirmation first, and only the confirm button calls logout.
            // Cancel does nothing.
            context.getString(R.string.common_signout) -> Utils.showAlertDialog(
                context, "", context.getString(R.string.user_profile_sign_out_confirmation),
                context.getString(R.string.common_signout), context.getString(R.string.common_cancel),
                { viewModel.logout() }, null, false, false
            )
            else -> viewModel.openActivity(option)
        }
    }

    /**
     * Holds the row binding so onBindViewHolder can set the text and the click listener.
     */
    class ViewHolder(val binding: ItemUserProfileOptionBinding) : RecyclerView.ViewHolder(binding.root)
}
