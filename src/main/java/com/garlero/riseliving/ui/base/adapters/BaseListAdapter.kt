package com.garlero.riseliving.ui.base.adapters

import android.annotation.SuppressLint
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.interfaces.OnAssetsReloadListener

/**
 * Base of the list adapters. Each adapter is also the OnAssetsReloadListener of its rows' images:
 * after a refreshed token all rows are bound again, so their images load with it.
 */
abstract class BaseListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), OnAssetsReloadListener {

    /**
     * The page the list asked for last; BaseFragmentWithScrollRecyclerView sets it.
     */
    var page = 0

    @SuppressLint("NotifyDataSetChanged")
    override fun onSuccessListener(isRefreshTokenSuccess: Boolean) {
        if (isRefreshTokenSuccess) notifyDataSetChanged()
    }
}
