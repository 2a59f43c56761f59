/*
 * Holds a nullable error and a nullable stack version string for a device.
 */
package com.tordafen.BluIDSDK.models

data class GetStackVersionOfDeviceResponse (val error: BluIDSDKError?, val version: String?)
