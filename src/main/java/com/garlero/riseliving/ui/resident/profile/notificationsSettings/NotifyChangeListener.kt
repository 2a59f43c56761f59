package com.garlero.riseliving.ui.resident.profile.notificationsSettings

/** Told when one notification switch of the list changes. */
interface NotifyChangeListener {
    fun changedTo(state: Boolean)
}
