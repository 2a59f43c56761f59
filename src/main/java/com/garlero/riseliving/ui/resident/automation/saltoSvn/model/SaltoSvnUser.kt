package com.garlero.riseliving.ui.resident.automation.saltoSvn.model

import io.realm.RealmObject

/** The user's Salto SVN account as the user object carries it (stored with the user; no field is read). */
open class SaltoSvnUser : RealmObject()
