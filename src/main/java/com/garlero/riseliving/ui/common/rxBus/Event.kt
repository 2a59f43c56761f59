/*
 * Event is a mutable message for the EventBus. Each builder sets event to its constant and fills
 * only its own fields, then returns the same instance; fields it does not touch stay as they were,
 * null on a new Event. The companion holds the event names. No builder here sets the Bluetooth and
 * GPS names, or the eventType, responseStatus and tabTitle fields.
 */
package com.garlero.riseliving.ui.common.rxBus

import org.altbeacon.beacon.Beacon

/**
 * A named event for the EventBus. The builder functions fill in the name and the data that
 * belongs to it, for example Event().updateSingleChatEvent(chatId, 1).
 */
class Event {
    /**
     * The name subscribers switch on; it is one of the companion constants when a builder set it.
     */
    var event: String? = null
    var eventType: String? = null
    var responseStatus: Int? = null
    var chatId: String? = null
    var chatType: Int? = null
    var tabTitle: String? = null
    /**
     * Only set by getBeaconsEvent, and null for every other event.
     */
    var beacons: List<Beacon>? = null

    /**
     * Calling a second builder on the same instance overwrites event but keeps the earlier
     * builder's fields.
     */
    fun getBeaconsEvent(beacons: List<Beacon>): Event = apply {
        event = EVENT_BEACONS
        this.beacons = beacons
    }

    fun updateSingleChatEvent(chatId: String?, chatType: Int?): Event = apply {
        event = EVENT_SINGLE_CHAT_REFRESH
        this.chatId = chatId
        this.chatType = chatType
    }

    /**
     * Fills the same fields as updateSingleChatEvent and differs only in the event name.
     */
    fun deleteSingleChatEvent(chatId: String?, chatType: Int?): Event = apply {
        event = EVENT_SINGLE_CHAT_DELETE
        this.chatId = chatId
        this.chatType = chatType
    }

    companion object {
        const val EVENT_BEACONS = "event_beacons"
        const val EVENT_SINGLE_CHAT_REFRESH = "EVENT_SINGLE_CHAT_REFRESH"
        const val EVENT_SINGLE_CHAT_DELETE = "EVENT_SINGLE_CHAT_DELETE"
        const val EVENT_BLUETOOTH_ON = "event_bluetooth_on"
        const val EVENT_BLUETOOTH_OFF = "event_bluetooth_off"
        const val EVENT_GPS_LOCATION_ON = "event_gps_location_on"
        const val EVENT_GPS_LOCATION_OFF = "event_gps_location_off"
    }
}
