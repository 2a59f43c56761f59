package com.garlero.riseliving.ui.common.bottomSheet

/** Told of the action picked in a bottom sheet; each sheet calls only the ones it offers. */
interface BottomSheetActionListener {
    fun onEditAction() {}

    fun onDeleteAction() {}

    /** [tag] names the sheet, [actionId] the id of the clicked item. */
    fun bottomSheetActionItemClick(tag: String, actionId: Int) {}

    /** [action] is the key of the picked action, e.g. "RSVP_ALL_EVENT". */
    fun onBottomSheetActionClick(action: String) {}
}
