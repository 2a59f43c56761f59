/*
 * Toggles the availability-hours block of an amenity details screen: each click flips the
 * fragment's hoursCollapsed flag, spins the arrow icon and collapses or expands the content. The
 * fragment owns both the flag and the binding, and this listener only reads and writes them, so
 * the flag must start out matching the block's visible state.
 */
package com.garlero.riseliving.ui.common.reservation.amenity

import android.content.Context
import android.view.View
import android.view.animation.AnimationUtils
import com.garlero.riseliving.R
import com.garlero.riseliving.utils.AnimUtil

class AmenityDetailsClickListener(
    private val amenityDetailsFragment: AmenityDetailsFragment,
    private val context: Context
) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (!amenityDetailsFragment.hoursCollapsed) {
            amenityDetailsFragment.fragmentAmenityDetailsBinding?.llAvailablilityBlocks?.ivArrow?.startAnimation(
                AnimationUtils.loadAnimation(context, R.anim.rotate_minus_180)
            )
            amenityDetailsFragment.hoursCollapsed = true
            amenityDetailsFragment.fragmentAmenityDetailsBinding?.llAvailablilityBlocks?.clContent?.let { AnimUtil.collapse(it) }
        } else {
            amenityDetailsFragment.fragmentAmenityDetailsBinding?.llAvailablilityBlocks?.ivArrow?.startAnimation(
                AnimationUtils.loadAnimation(context, R.anim.rotate180)
            )
            amenityDetailsFragment.hoursCollapsed = false
            val clContent =
                amenityDetailsFragment.fragmentAmenityDetailsBinding?.llAvailablilityBlocks?.clContent
            // Expansion needs both the scroll view and the content view; if the binding is gone,
            // no animation runs even though hoursCollapsed has already been set to false.
            if (amenityDetailsFragment.fragmentAmenityDetailsBinding?.nestedScrollView != null && clContent != null) {
                AnimUtil.expandAtBottom(
                    clContent,
                    250,
                    amenityDetailsFragment.resources.getDimensionPixelSize(R.dimen.dimen_220dp),
                    amenityDetailsFragment.fragmentAmenityDetailsBinding?.nestedScrollView!!
                )
            }
        }
    }
}
