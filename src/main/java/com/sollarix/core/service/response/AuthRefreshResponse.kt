/*
 * Wraps a single non-null jwt string, with no refresh value, unlike AuthResponse.
 */
package com.sollarix.core.service.response

data class AuthRefreshResponse(
    val jwt: String
)
