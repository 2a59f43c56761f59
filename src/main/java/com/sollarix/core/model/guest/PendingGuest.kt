/*
 * Holds mutable guest contact fields that all start as empty strings.
 */
package com.sollarix.core.model.guest

data class PendingGuest(
    var firstName: String = "",
    var lastName: String = "",
    var email: String = "",
    var phone: String = ""
)
