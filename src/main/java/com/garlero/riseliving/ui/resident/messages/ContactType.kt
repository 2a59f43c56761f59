package com.garlero.riseliving.ui.resident.messages

/** The kind of chat a new-chat contact picker starts: with one contact, or a group. */
enum class ContactType {
    DIRECT,
    GROUP
}
