package com.garlero.riseliving.ui.resident.community

import com.garlero.riseliving.ui.resident.valet.model.ValetItem
import com.garlero.riseliving.ui.resident.valet.view.ValetFragment

/**
 * An observer body that several screens share, chosen by classId; target is the observing screen.
 * 2: the valet list (ValetFragment): the picked request opens its details.
 */
class CommunityFragmentObserveLiveData5(private val target: Any, private val classId: Int) : (Any?) -> Unit {

    override fun invoke(event: Any?) {
        when (classId) {
            2 -> (event as? ValetItem)?.let { (target as ValetFragment).redirectOnDetailsScreen(it) }
        }
    }
}
