/*
 * Which amenity's items to list, for which property.
 */
package com.garlero.riseliving.models.staff.reservations

class ListReservationsRequest {
    var amenityId: String? = null
    var propertyId: String? = null
}
