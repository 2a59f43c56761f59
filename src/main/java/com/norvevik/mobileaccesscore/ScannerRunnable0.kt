/*
 * Branch 0 stops the reader scan. Any other classId posts a ScannerRunnable2 with id 5 onto the
 * work order comment block view, and that runnable scrolls the tab to the comment block.
 */
package com.norvevik.mobileaccesscore

import android.view.View
import com.garlero.riseliving.databinding.CommentPostLayoutBinding
import com.garlero.riseliving.databinding.FragmentWorkorderActivityTabBinding
import com.garlero.riseliving.ui.staff.workorder.WorkOrderActivityTabFragment

/** Several runnables merged into one class; [classId] selects the one that [run] executes. */
class ScannerRunnable0(@JvmField val target: Any, @JvmField val classId: Int) : Runnable {
   override fun run() {
      when (this.classId) {
         0 -> (this.target as BleReaderScanner).stopScanning()
         else -> {
            val fragment: WorkOrderActivityTabFragment = this.target as WorkOrderActivityTabFragment
            val binding: FragmentWorkorderActivityTabBinding? = fragment.binding
            if (binding != null) {
               val commentLayout: CommentPostLayoutBinding? = binding.commentLayout
               if (commentLayout != null) {
                  val clCommentBlock: View? = commentLayout.clCommentBlock
                  if (clCommentBlock != null) {
                     // Id 5 selects ScannerRunnable2's final branch, and it runs only when the
                     // view's queue reaches it. Nothing is posted if the binding, the comment
                     // layout or the block is null.
                     clCommentBlock.post(ScannerRunnable2(fragment, 5))
                  }
               }
            }
         }
      }
   }
}
