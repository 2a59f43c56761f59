package com.garlero.riseliving.ui.resident.automation.salto.interfaces

import com.elririx.claysdk.api.error.ClayException

/** What SaltoHelper reports while it sends the Salto key to a nearby lock. */
interface SaltoLockListener {
    fun onSDKInitError()

    fun onSaltoLockFound()

    fun onLockOpenSuccess()

    fun onFailure(exception: ClayException)

    fun onUserLoggedOut()
}
