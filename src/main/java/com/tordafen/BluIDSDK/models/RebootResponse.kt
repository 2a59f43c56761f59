/*
 * Holds a nullable error and nullable string data for a reboot.
 */
package com.tordafen.BluIDSDK.models

data class RebootResponse(val error: BluIDSDKError?, val data: String?)
