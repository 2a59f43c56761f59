package com.garlero.riseliving.ui.common.login.repository

/** Receives the name and email of an Auth0 profile, or the reason it could not be read. */
interface Auth0CallBackListener {
    fun onAuth0Callback(name: String?, email: String?)
    fun onAuth0Error(errorMessage: String?)
}
