/*
 * One click listener serves two lists. The constructor chosen sets a tag in classId and stores its
 * two targets in untyped fields. onClick reads the tag and casts the fields back to the types that
 * constructor stored.
 */
package com.garlero.riseliving.utils

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.SlideImageListBinding
import com.garlero.riseliving.ui.resident.home.view.recentFeed.HomeFeedAdapter

// Shared click listener: classId 0 opens an attachment slider image, classId 1 opens a home feed item
class AttachmentSliderItemClickListener private constructor(
    private val classId: Int,
    private val first: Any,
    private val second: Any,
    private val position: Int
) : View.OnClickListener {

    /**
     * The slider overload stores the binding in first and the adapter in second, under tag 0.
     */
    constructor(binding: SlideImageListBinding, adapter: AttachmentSliderListAdapter, position: Int) : this(0, binding, adapter, position)

    /**
     * The feed overload puts the adapter in first and the holder in second, under tag 1.
     */
    constructor(adapter: HomeFeedAdapter, position: Int, holder: RecyclerView.ViewHolder) : this(1, adapter, holder, position)

    override fun onClick(view: View) {
        when(classId){
            0 -> {
                val binding = first as SlideImageListBinding
                val adapter = second as AttachmentSliderListAdapter
                // A slide whose image has no drawable ignores clicks, so nothing opens for an
                // empty slide.
                if (binding.image.drawable != null){
                    ViewUtil.showBigAttachmentListFragment(adapter.attachmentList, position, adapter.supportFragmentManager)
                }
            }
            else -> {
                val adapter = first as HomeFeedAdapter
                val holder = second as RecyclerView.ViewHolder
                // The position is fixed when the listener is built, so the lookup uses that index
                // into the adapter's current list.
                val item = adapter.feedList[position]
                (holder as HomeFeedAdapter.ViewHolder).onFeedClick(item!!)
            }
        }
    }
}
