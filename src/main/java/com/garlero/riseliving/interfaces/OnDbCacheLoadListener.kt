package com.garlero.riseliving.interfaces

/**
 * Receives rows of type T; isCache tells whether they came from the local cache (true) rather
 * than from the server.
 */
interface OnDbCacheLoadListener<T> {
    fun onResponse(dataList: ArrayList<T>, isCache: Boolean)
}
