// Stand-in for the BluID (Blubox) SDK's error: a code and its message.
package com.tordafen.BluIDSDK.models

data class BluIDSDKError(val code: Int, val message: String?)
