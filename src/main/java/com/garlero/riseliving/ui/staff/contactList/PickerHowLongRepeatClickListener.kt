/*
 * Reports the picker's selected entry to the fragment's listener, then closes the picker.
 */
package com.garlero.riseliving.ui.staff.contactList

import android.view.View
import com.garlero.riseliving.ui.resident.events.addEvent.fragments.PickerHowLongRepeatFragment

class PickerHowLongRepeatClickListener(
    private var fragment: PickerHowLongRepeatFragment,
    private var list: ArrayList<Any>,
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Passes the entry as a String and a 1-based position, so index 0 gives 1.
        fragment.fragmentListener?.onSetValue(
            list[fragment.binding.picker.value] as String, fragment.binding.picker.value + 1
        )
        fragment.dismiss()
    }
}
