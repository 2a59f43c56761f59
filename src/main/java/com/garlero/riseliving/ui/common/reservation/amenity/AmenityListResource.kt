/*
 * A list call's state as the amenity screens observe it: LOADING, PRACTICESUCCESS with the answer,
 * or EXCEPTION with the error message.
 */
package com.garlero.riseliving.ui.common.reservation.amenity

import com.garlero.riseliving.network.constants.Status

data class AmenityListResource<T>(val status: Status, val data: T?, val message: String?)
