/*
 * Routes a click to one of two actions chosen by `classId`. Value 0 confirms deletion of a news
 * feed post. Any other value opens a package's detail from its list row. Each branch casts `first`
 * and `second` to its own types.
 */
package com.garlero.riseliving.ui.common.community.newsfeed

import android.view.View

import androidx.appcompat.app.AlertDialog

import com.garlero.riseliving.databinding.PackageListItemBinding
import com.garlero.riseliving.ui.staff.packagesList.PackageListAdapter

class NewsFeedDetailClickListener4(
    val first: Any,
    val second: Any,
    val classId: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when(classId) {
            0 -> {
                // Dismisses the confirmation dialog before asking the detail fragment to delete
                // the post.
                val dialog = first as AlertDialog
                val fragment = second as NewsFeedDetailFragment
                dialog.dismiss()
                fragment.deleteNewsFeedAlert()
            }
            else -> {
                // Reached for every `classId` except 0; opens the detail for the row's position if
                // a listener is set.
                val holder = first as PackageListAdapter.ViewHolder
                val binding = second as PackageListItemBinding
                holder.packageListener?.packageDetail(binding.itemPosition)
            }
        }
    }
}
