package com.garlero.riseliving.interfaces

/**
 * Told when an image or document failed with an expired token and the token refresh has ended,
 * so the owner can load its assets again.
 */
interface OnAssetsReloadListener {
    fun onSuccessListener(isRefreshTokenSuccess: Boolean)
}
