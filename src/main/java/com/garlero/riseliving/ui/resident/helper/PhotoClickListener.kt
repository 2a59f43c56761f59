package com.garlero.riseliving.ui.resident.helper

import android.view.View

/**
 * Forwards a tap on a photo of a PhotoSelectedListAdapter row, with the position captured at bind
 * time, to the adapter's photoListListener.
 */
class PhotoClickListener(private val adapter: PhotoSelectedListAdapter, private val position: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        adapter.photoListListener?.onImageClick(position)
    }
}
