// Stand-in for the Clay SDK's digital-key callback: a lock was found, the key was sent, or it failed.
package com.elririx.claysdk.api

import com.elririx.claysdk.api.error.ClayException

interface IDigitalKeyCallback {
    fun onLockFound()

    fun onSuccess(saltoSuccessType: ClayResult, message: String?)

    fun onFailure(exception: ClayException)
}
