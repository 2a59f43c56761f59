package com.garlero.riseliving.ui.resident.automation.schlage.staff

import com.garlero.riseliving.ui.base.BaseFragment

/**
 * The staff's nearby Schlage doors of one door type, added by NearbyDoorViewHolder into its row's
 * container.
 */
class SchlageStaffNearbyDoorFragment : BaseFragment()
