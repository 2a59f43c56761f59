/*
 * Handles clicks for two unrelated kinds of row through one listener, with classId deciding how
 * the two untyped arguments are read: a class section item opens ClassDetailsActivity with the
 * item id, and anything else forwards a retry for the comment at the holder's position.
 */
package com.garlero.riseliving.ui.resident.burbank.list

import android.content.Intent
import android.view.View

import com.garlero.riseliving.models.common.burbank.ClassesLifeStartItem
import com.garlero.riseliving.ui.common.comments.view.adapter.CommentsListAdapter
import com.garlero.riseliving.ui.resident.burbank.details.ClassDetailsActivity

internal class BurbankSectionClickListener constructor(
    private val first: Any,
    private val second: Any,
    private val classId: Int
) : View.OnClickListener {

    companion object {
        private const val BURBANK_SECTION_ITEM = 0
    }

    override fun onClick(view: View?) {
        // Only 0 selects the class branch, and every other classId casts to the comments types, so
        // a mismatched argument pairing throws ClassCastException on click.
        when (classId) {
            BURBANK_SECTION_ITEM -> {
                val section = first as BurbankSection
                val viewRef = second as ClassesLifeStartItem
                val intent = Intent(section.context, ClassDetailsActivity::class.java)
                intent.putExtra("itemId", viewRef.id)
                // NEW_TASK lets startActivity succeed when section.context is not an Activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                section.context.startActivity(intent)
            }

            else -> {
                val adapter = first as CommentsListAdapter
                val holder = second as CommentsListAdapter.ViewHolder
                adapter.commentClickListener.onRetryClick(holder.adapterPosition)
            }
        }
    }
}
