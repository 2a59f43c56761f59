package com.garlero.riseliving.network.notifications

/**
 * These strings are matched exactly; RESERVATIONS is capitalised while the others are lowercase.
 */
const val EVENTS = "event"
const val RESERVATIONS = "Reservations"
const val STATE_ID = "state_id"
