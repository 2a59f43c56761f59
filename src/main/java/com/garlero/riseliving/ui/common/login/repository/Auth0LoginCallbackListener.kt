package com.garlero.riseliving.ui.common.login.repository

/** Receives the end of an Auth0 login: an error text, or the name and email of the user. */
interface Auth0LoginCallbackListener {
    fun onLoginCallback(errorData: String?, name: String?, email: String?)
}
