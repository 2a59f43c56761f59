package com.garlero.riseliving.models.common.user

import io.realm.RealmObject

/** The user's Dallanex registration as the user object carries it (stored with the user; no field is read). */
open class DallanexUser : RealmObject()
