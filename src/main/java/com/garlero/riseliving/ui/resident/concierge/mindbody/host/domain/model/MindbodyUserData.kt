package com.garlero.riseliving.ui.resident.concierge.mindbody.host.domain.model

import io.realm.RealmObject

/** The user's Mindbody client as the user object carries it (stored with the user; no field is read). */
open class MindbodyUserData : RealmObject()
