package com.dallanex.nfcsdk

import com.garlero.riseliving.ui.common.community.marketplaces.MarketPlaceDetailFragment

/**
 * For classId 0, closes an OverlayWindow. For any other value, sends a back press to a
 * MarketPlaceDetailFragment's activity, but only while the fragment is visible and attached to an
 * activity.
 */
internal class OverlayWindowRunnable(private val target: Any, private val classId: Int) : Runnable {
    override fun run() {
        when (classId) {
            0 -> {
                val overlayWindow = target as OverlayWindow
                overlayWindow.close()
            }
            else -> {
                val marketPlaceDetailFragment = target as MarketPlaceDetailFragment
                if (marketPlaceDetailFragment.isVisible) {
                    marketPlaceDetailFragment.activity?.onBackPressed()
                }
            }
        }
    }
}
