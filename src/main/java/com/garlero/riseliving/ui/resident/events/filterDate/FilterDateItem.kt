package com.garlero.riseliving.ui.resident.events.filterDate

/**
 * One chip of a filter row: a date range, a package carrier or a pickup location. [type] is
 * "DEFAULT" for plain chips; [color] is the chip's own colour ("#RRGGBB"), if it has one.
 */
class FilterDateItem(
    var name: String,
    var id: String,
    var selected: Boolean,
    var type: String = "DEFAULT",
    var color: String? = null
) {
    /** The chip's text, under the name the carrier chips read it by. */
    val firstName: String get() = name
}
