/*
 * Handles the edit choice in a marketplace post's options dialog. It closes the dialog, clears the
 * shared view model's earlier edit state, and opens the add-post screen in edit mode on the active
 * menu's back stack. It then hands the loaded post to that screen through the shared view model.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack

class MarketPlaceEditClickListener(
    private val dialog: AlertDialog,
    private val fragment: MarketPlaceDetailFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        fragment.marketPlaceSharedViewModel.resetEditMarketPlaceDetailPreviousInstance()
        val editPostBundle = Bundle()
        editPostBundle.putString("toolbarType", "toolbarWithBackIcon")
        editPostBundle.putBoolean("isDefaultToolbarVisible", false)
        editPostBundle.putBoolean("isVisibleBottomTabs", false)
        // Carries over the detail screen's service_id argument; if the fragment has no arguments,
        // null is stored.
        editPostBundle.putString(
            "service_id",
            fragment.arguments?.getString("service_id")
        )
        editPostBundle.putBoolean("isEdit", true)
        HandleBackStack.addFragmentAndBackStack(
            HandleBackStack.activeMenu,
            AddMarketPlaceFragment.newInstance(editPostBundle)
        )
        val marketPlaceDetailResponse = fragment.marketPlaceDetailResponse
        marketPlaceDetailResponse?.let { item ->
            fragment.marketPlaceSharedViewModel.mutableMarketPlaceItemForEdit.postValue(
                item
            )
        }
    }
}
