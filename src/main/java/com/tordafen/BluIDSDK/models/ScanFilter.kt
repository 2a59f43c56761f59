package com.tordafen.BluIDSDK.models

import java.io.Serializable

/**
 * Filter for scanning available devices
 * @param signalStrength Minimum signal strength
 * @param callbackGapInMillis Gap between scan callbacks in milliseconds
 * */
data class ScanFilter(val signalStrength: Int, val callbackGapInMillis: Long): Serializable
