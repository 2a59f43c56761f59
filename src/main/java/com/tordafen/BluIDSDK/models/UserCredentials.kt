package com.tordafen.BluIDSDK.models

import java.io.Serializable

/**
 * User name and password pair
 *
 * @param username User name
 * @param password Password
 * */
data class UserCredentials(val username: String, val password: String): Serializable
