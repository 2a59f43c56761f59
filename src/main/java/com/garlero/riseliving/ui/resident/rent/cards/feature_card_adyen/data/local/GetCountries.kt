package com.garlero.riseliving.ui.resident.rent.cards.feature_card_adyen.data.local

import io.realm.RealmObject

/** The stored country list of the card form (DBHelper.getCountries reads the first row). */
open class GetCountries : RealmObject()
