package com.garlero.riseliving.utils.listeners

/**
 * Told when a view has been slid away (OnSlideViewListeners).
 */
interface OnSlideListeners {
    fun onSlideComplete()
}
