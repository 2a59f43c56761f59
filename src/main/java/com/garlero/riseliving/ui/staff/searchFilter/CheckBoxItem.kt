package com.garlero.riseliving.ui.staff.searchFilter

/** One option of a search-criteria checkbox list: its label, the value it filters by, and its state. */
class CheckBoxItem(
    var title: String,
    var value: String,
    var isChecked: Boolean = false
) {
    /** Java-style setter, as the "select all" switch calls it. */
    @JvmName("updateChecked")
    fun setChecked(checked: Boolean) {
        isChecked = checked
    }
}
