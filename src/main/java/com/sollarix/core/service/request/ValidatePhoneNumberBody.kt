/*
 * Holds just a phone number as the body of a validation request.
 */
package com.sollarix.core.service.request

data class ValidatePhoneNumberBody(
    private val phoneNumber: String
)
