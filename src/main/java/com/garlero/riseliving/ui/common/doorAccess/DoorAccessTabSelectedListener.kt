package com.garlero.riseliving.ui.common.doorAccess

import com.google.android.material.tabs.TabLayout

/** A tapped tab shows its page (doors at 0, lifts at 1). */
class DoorAccessTabSelectedListener(private val activity: DoorAccessActivity) : (TabLayout.Tab?) -> Unit {
    override fun invoke(tab: TabLayout.Tab?) {
        tab?.let { activity.binding.vpPager.currentItem = it.position }
    }
}
