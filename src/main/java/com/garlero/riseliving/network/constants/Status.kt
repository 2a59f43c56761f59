package com.garlero.riseliving.network.constants

/**
 * State of a request as a screen observes it.
 */
enum class Status {
    LOADING,
    PRACTICESUCCESS,
    SERVEREXCEPTION,
    EXCEPTION,
    NOINTERNETEXCEPTION
}
