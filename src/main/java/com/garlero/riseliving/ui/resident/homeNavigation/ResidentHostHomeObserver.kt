/*
 * Refreshes the host activity's toolbar on any emitted value, but only while the home menu item is
 * active and ResidentHomeFragment is the fragment on screen.
 */
package com.garlero.riseliving.ui.resident.homeNavigation

import androidx.lifecycle.Observer
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.home.view.ResidentHomeFragment

class ResidentHostHomeObserver(
    private val owner: ResidentHostActivity
) : Observer<Any?> {
    override fun onChanged(event: Any?) {
        val isHomeVisible =
            owner.activeMenuId == R.id.navigation_home && owner.currentVisibleFragment is ResidentHomeFragment
        if (isHomeVisible) {
            owner.updateToolbarView(owner.activeMenuId)
        }
    }

}
