package com.garlero.riseliving.ui.resident.rent.cards.feature_card_adyen.data.local

import com.garlero.riseliving.models.common.GetCountriesResponse
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/** The stored country list of the card form (DBHelper.getCountries reads the first row). */
open class GetCountries : RealmObject() {
    /** A single row: a newly loaded list replaces the stored one. */
    @PrimaryKey
    var id: Int = 0

    var data: RealmList<GetCountriesResponse.Country>? = null
}
