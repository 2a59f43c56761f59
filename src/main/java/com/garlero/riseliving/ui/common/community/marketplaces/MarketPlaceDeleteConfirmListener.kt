/*
 * Positive-button handler for the delete confirmation: it dismisses the dialog, then asks the news
 * feed view model to delete the fragment's post.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import android.content.DialogInterface

class MarketPlaceDeleteConfirmListener(val fragment: MarketPlaceDetailFragment) :  DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        fragment.newsFeedViewModel.deleteNewsFeed(fragment.marketPlaceId)
    }
}
