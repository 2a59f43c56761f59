/*
 * Runnable that does one of four steps chosen by classId, casting target to the type that step
 * needs. 0 schedules a ReaderScanState logger flush, and 1 opens the soft keyboard for a view. 2
 * closes the floor picker dialog and reports the chosen floor. Any other value scrolls the work
 * order screen down to its comments.
 */
package com.norvevik.mobileaccesscore

import android.view.View
import android.view.inputmethod.InputMethodManager
import com.garlero.riseliving.ui.common.comments.view.CommentsFragment
import com.garlero.riseliving.ui.resident.schindler.CurrentFloorZoomFragment
import com.garlero.riseliving.ui.resident.workorders.WorkOrderResidentDetailFragment

class SLambda3(val target: Any, val classId: Int) : Runnable {
    override fun run() {
        val target: Any = this.target
        when (classId) {
            0 -> (target as ReaderScanState).logger.scheduleFlush()
            1 -> {
                val view = target as View
                (view.context.getSystemService("input_method") as InputMethodManager).showSoftInput(view, 0)
            }
            2 -> {
                val fragment = target as CurrentFloorZoomFragment
                fragment.dialog?.let {
                    // Acts only while the dialog is showing, so a run after it has been dismissed
                    // does nothing.
                    if (it.isShowing) {
                        fragment.dismiss()
                        fragment.fragmentLargeElevatorBinding?.mvpCurrentFloor?.let { pickers ->
                            val floorPosition: Int = pickers.value
                            fragment.floorNameList?.get(floorPosition)?.let { floorName ->
                                fragment.selectedFloorListener?.onSetValue(floorName, floorPosition)
                            }
                        }
                    }
                }
            }
            else -> {
                val fragment = target as WorkOrderResidentDetailFragment
                val currentCom = fragment.binding.commentLayout.clCommentBlock.y.toInt()
                var lastCommentSize = 0
                fragment.workOrderDetailCommentsFragment?.recyclerView?.let { recyclerView ->
                    val commentsFragment: CommentsFragment? = fragment.workOrderDetailCommentsFragment
                    val itemSize: Int = commentsFragment?.dataListSize ?: 0
                    lastCommentSize = recyclerView.getChildAt(itemSize)?.y?.toInt() ?: 0
                }
                // The scroll target is the comment block's top plus the y of the child at index
                // dataListSize. For example, a block at 800 and that child at 240 gives 1040. With
                // no recycler or no such child, the target is just the block's top.
                val totalHeight: Int = currentCom + lastCommentSize
                fragment.binding.nestedScroll.smoothScrollTo(0, totalHeight)
            }
        }
    }
}
