/*
 * One row of the staff status filter: its label and the booking status codes it stands for.
 */
package com.garlero.riseliving.models.common.reservations

class ReservationStatusModel(
    var name: String? = null,
    var idList: ArrayList<String>? = null,
    var isSelected: Boolean = false
)
