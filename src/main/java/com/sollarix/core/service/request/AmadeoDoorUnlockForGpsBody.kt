/*
 * Carries a device's position and its accuracy as a request body.
 */
package com.sollarix.core.service.request

data class AmadeoDoorUnlockForGpsBody(private val altitude: Double, private val latitude: Double, private val longitude: Double, private val accuracy: Int)
