/*
 * What the user did on a staff filter screen, as posted to ReservationSharedViewModel.action.
 */
package com.garlero.riseliving.ui.staff.reservations.filters

enum class FilterActionEnum(val action: String) {
    APPLY("APPLY"),
    CLOSE("CLOSE"),
    RESET("RESET")
}
