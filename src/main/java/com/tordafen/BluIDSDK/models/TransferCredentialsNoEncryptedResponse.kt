/*
 * Pairs a nullable error with a Boolean result that is never null, even when an error is set.
 */
package com.tordafen.BluIDSDK.models

data class TransferCredentialsNoEncryptedResponse(val error: BluIDSDKError?, val data: Boolean)
