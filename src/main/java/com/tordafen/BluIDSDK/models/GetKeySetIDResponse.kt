/*
 * Pairs a nullable error with a nullable key set ID string.
 */
package com.tordafen.BluIDSDK.models

data class GetKeySetIDResponse(val error: BluIDSDKError?, val id: String?)
