package com.garlero.riseliving.ui.resident.automation.blubox.model

/** One round of BluBox reader discovery: its status and the doors found in range. */
class DeviceDiscoveryData(val status: String, val devices: ArrayList<BluBoxDeviceInformation> = ArrayList())
