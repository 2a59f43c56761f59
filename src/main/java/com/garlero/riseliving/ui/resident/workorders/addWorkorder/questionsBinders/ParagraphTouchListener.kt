package com.garlero.riseliving.ui.resident.workorders.addWorkorder.questionsBinders

import android.view.MotionEvent
import android.view.View

/**
 * Lets a multi-line answer scroll its own text: while the finger is down the parent list may not
 * take the touch, and it may again once the finger is lifted.
 */
class ParagraphTouchListener : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        if (view?.canScrollVertically(1) == true || view?.canScrollVertically(-1) == true) {
            view.parent?.requestDisallowInterceptTouchEvent(true)
            if (event?.actionMasked == MotionEvent.ACTION_UP) {
                view.parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
        return false
    }
}
