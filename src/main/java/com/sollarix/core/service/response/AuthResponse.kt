/*
 * Pairs a non-null jwt string with a non-null refresh string.
 */
package com.sollarix.core.service.response

data class AuthResponse(
    val jwt: String,
    val refresh: String
)
