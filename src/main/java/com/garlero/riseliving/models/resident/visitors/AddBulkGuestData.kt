/*
 * Carries one guest's email, phone and names, all defaulting to empty strings.
 */
package com.garlero.riseliving.models.resident.visitors

data class AddBulkGuestData (
    var email: String? = "",
    var phoneNo: String? = "",
    var firstname: String? = "",
    var lastname: String? = ""
)
