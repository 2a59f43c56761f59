package com.garlero.riseliving.utils

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.SlideImageListBinding
import com.garlero.riseliving.ui.util.ImageLoader

/**
 * Pages of an attachment slider, one image each; a tap on a loaded image opens the whole list
 * full size at that image (AttachmentSliderItemClickListener).
 */
class AttachmentSliderListAdapter(
    val attachmentList: ArrayList<String>,
    val supportFragmentManager: FragmentManager
) : RecyclerView.Adapter<AttachmentSliderListAdapter.ViewHolder>() {

    class ViewHolder(val binding: SlideImageListBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(SlideImageListBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = attachmentList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        ImageLoader.loadImage(holder.binding.image, attachmentList[position], holder.binding.progressBar)
        holder.binding.image.setOnClickListener(AttachmentSliderItemClickListener(holder.binding, this, position))
    }
}
