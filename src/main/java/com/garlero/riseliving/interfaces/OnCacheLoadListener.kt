package com.garlero.riseliving.interfaces

/**
 * Receives the rows of type T that DBHelper read from the local cache.
 */
interface OnCacheLoadListener<T> {
    fun onResponse(dataList: ArrayList<T>)
}
