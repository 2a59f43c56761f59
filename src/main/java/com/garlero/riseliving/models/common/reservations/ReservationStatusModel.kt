package com.garlero.riseliving.models.common.reservations

/**
 * One row of the staff reservation status filter: a label and the status codes it stands for.
 */
data class ReservationStatusModel(
    var name: String? = null,
    var idList: ArrayList<String>? = null,
    var isSelected: Boolean = false
)
