/*
 * Shows a list of image URLs as a full-screen pager that swipes sideways, settles on one image per
 * page and opens at a chosen index. newInstance stores the list and the start index in the
 * arguments, and onCreateView reads them back to build the pager. A tap on any page closes the
 * dialog.
 */
package com.garlero.riseliving.utils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.ui.util.ImageLoader

/**
 * Images shown full screen, one a page (ViewUtil.showBigPhotoFragment and its list form); a tap
 * closes it.
 */
class BigPhotoFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The full-screen black theme lets the dialog cover the whole screen with no title bar.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Missing arguments give an empty pager instead of a crash.
        val images = arguments?.getStringArrayList(IMAGES) ?: arrayListOf()
        val pager = RecyclerView(inflater.context)
        pager.layoutManager = LinearLayoutManager(inflater.context, LinearLayoutManager.HORIZONTAL, false)
        // The snap helper stops each fling on a single item, so the horizontal list acts as a
        // pager.
        PagerSnapHelper().attachToRecyclerView(pager)
        pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = images.size
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                ImageView(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    // The listener is set once for each view holder, and reused views keep it.
                    setOnClickListener { dismiss() }
                }) {}
            // A null progress bar means no loading indicator is shown.
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
                ImageLoader.loadImage(holder.itemView as ImageView, images[position], null)
        }
        pager.scrollToPosition(arguments?.getInt(POSITION) ?: 0)
        return pager
    }

    companion object {
        const val TAG = "BigPhotoFragment"
        private const val IMAGES = "images"
        private const val POSITION = "position"

        /**
         * position is the index in images of the first picture shown. For example, 2 opens the
         * third image.
         */
        fun newInstance(images: ArrayList<String>, position: Int) = BigPhotoFragment().apply {
            arguments = Bundle().apply {
                putStringArrayList(IMAGES, images)
                putInt(POSITION, position)
            }
        }
    }
}
