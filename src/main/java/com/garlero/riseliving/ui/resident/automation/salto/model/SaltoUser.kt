package com.garlero.riseliving.ui.resident.automation.salto.model

import io.realm.RealmObject

/** The user's Salto account as the user object carries it (stored with the user; no field is read). */
open class SaltoUser : RealmObject()
