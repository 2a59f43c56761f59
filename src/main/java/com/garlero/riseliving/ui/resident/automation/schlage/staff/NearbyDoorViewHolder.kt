/*
 * Builds a RecyclerView row that hosts a fragment. When the holder is created, it adds the given
 * SchlageStaffNearbyDoorFragment into the row's flFragmentContainer through the supplied child
 * FragmentManager.
 */
package com.garlero.riseliving.ui.resident.automation.schlage.staff

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import timber.log.Timber

class NearbyDoorViewHolder(
    val context: Context?,
    val view: View,
    doorType: Int,
    schlageStaffNearbyDoorFragment: SchlageStaffNearbyDoorFragment?,
    childFragmentManager: FragmentManager
    ) : RecyclerView.ViewHolder(view) {

        init {
            Timber.d("initSchlageDoorFragment, Adding fragment, doorType: $doorType")
            // A null fragment adds nothing. The tag includes doorType, so each door type's
            // fragment can be found by its own tag. commit() schedules the transaction instead of
            // running it at once.
            schlageStaffNearbyDoorFragment?.let {
                childFragmentManager.beginTransaction().apply {
                    add(
                        R.id.flFragmentContainer,
                        it,
                        "SchlageStaffNearbyDoorFragment$doorType",
                    )
                }.commit()
            }
        }
    }
