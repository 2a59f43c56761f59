package com.garlero.riseliving.models.common.user

import io.realm.RealmObject

/** The user's HID subscription as the user object carries it (stored with the user; no field is read). */
open class HIDSubscriptionUser : RealmObject()
