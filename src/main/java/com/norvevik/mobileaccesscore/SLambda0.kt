/*
 * Runs one of two deferred actions chosen by classId. 0 flushes the ReaderScanState logger. Any
 * other value reaches the EventDetailsFragment's bottomView and posts further work on it.
 */
package com.norvevik.mobileaccesscore

import com.garlero.riseliving.ui.common.events.detail.view.EventDetailsFragment

class SLambda0(val target: Any, val classId: Int) : Runnable {
    override fun run() {
        val target = this.target
        when (this.classId) {
            0 -> (target as ReaderScanState).logger.flush()
            else -> {
                val fragment = target as EventDetailsFragment
                val binding = fragment.binding
                // Either binding or bottomView may be null once the view is gone, and then nothing
                // is posted.
                if (binding != null) {
                    val bottomView = binding.bottomView
                    if (bottomView != null) {
                        bottomView.post(M0Lambda7(fragment, 2))
                    }
                }
            }
        }
    }
}
