package com.garlero.riseliving.ui.resident.automation.blubox.view

/** Outcome of a BluBox door unlock: in progress, opened (with the SDK's answer) or failed. */
sealed class BluBoxResult {
    object Progress : BluBoxResult()
    class Success<T>(val data: T) : BluBoxResult()
    class Failure(val message: String?) : BluBoxResult()
}
