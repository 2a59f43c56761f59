/*
 * Routes three unrelated callbacks through one object by casting the target to the host each
 * callback expects: a PDF link tap needs a ReservationDisclaimerFragment, a list click needs a
 * SelectUnitActivity and a picker scroll needs an ElevatorFragment. Any other target throws
 * ClassCastException.
 */
package com.garlero.riseliving.ui.resident.schindler

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.models.staff.UnitModel
import com.garlero.riseliving.ui.common.reservation.disclaimer.ReservationDisclaimerFragment
import com.garlero.riseliving.ui.staff.common.selectUnit.views.SelectUnitActivity
import com.garlero.riseliving.utils.MaterialNumberPicker
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.pdfviewer.link.LinkHandler
import com.garlero.riseliving.utils.pdfviewer.model.LinkTapEvent

class ElevatorFragmentListener(
    private val target: Any
) : LinkHandler,
    MaterialNumberPicker.OnScrollListener,
    RvItemClickSupport.OnItemClickListener {
    override fun handleLinkEvent(event: LinkTapEvent) {
        val fragment = target as ReservationDisclaimerFragment
        val context = fragment.context
        // A fragment detached from its context has none, so the link tap is dropped.
        if (context != null) {
            Utils.handlePDFLinkClick(context, event)
        }
    }

    override fun onItemClicked(recyclerView: RecyclerView, position: Int, child: View) {
        val activity = target as SelectUnitActivity
        // Out-of-range positions, such as RecyclerView.NO_POSITION (-1), are ignored.
        if (position >= 0 && position < activity.searchResult.size) {
            // Every row is cleared first, so the toggle below always leaves only the clicked row
            // selected, and then the whole list is redrawn.
            for (model: UnitModel in activity.searchResult) {
                model.isSelected = false
            }
            activity.searchResult[position].isSelected = !activity.searchResult[position].isSelected
            activity.adapter?.notifyDataSetChanged()
        }
    }

    override fun onScrollStateChange(picker: MaterialNumberPicker, state: Int) {
        val fragment = target as ElevatorFragment
        // Any scroll state opens the going-to zoom picker, but only when its fragment is neither
        // added nor visible, which stops it from being shown twice.
        if (!fragment.gotoFloorZoomFragment.isAdded) {
            val gotoFloorZoomFragment = fragment.gotoFloorZoomFragment
            if (!gotoFloorZoomFragment.isVisible) {
                val title = fragment.context?.resources?.getString(R.string.elevator_access_going_to)
                gotoFloorZoomFragment.setListener(
                    title,
                    fragment.onGoingFloorNameList,
                    GoingToFloorZoomListener(fragment)
                )
                gotoFloorZoomFragment.show(fragment.childFragmentManager, "CurrentFloorZoomFragment")
            }
        }
    }
}
