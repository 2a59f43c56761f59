package com.garlero.riseliving.models.resident.home.weather

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.Ignore

/**
 * The current weather at the resident's property. The local database keeps the last one
 * (DBHelper.getWeatherAPIResponse).
 */
open class WeatherAPIResponse : RealmObject() {

    @Expose
    @SerializedName("code")
    var code: Int = 0

    @Expose
    @SerializedName("result")
    var result: WeatherData? = null

    /**
     * Set only locally, when the request failed.
     */
    @Ignore
    var errorMessage: String? = null
}

open class WeatherData : RealmObject() {

    @Expose
    @SerializedName("city")
    var city: String? = null

    /**
     * Degrees in the property's unit, already rounded.
     */
    @Expose
    @SerializedName("temperature")
    var temperature: Int? = null

    @Expose
    @SerializedName("unit")
    var unit: String? = null

    @Expose
    @SerializedName("description")
    var description: String? = null

    /**
     * An icon code such as "01d"; App.WEATHER_ICONS maps it to a drawable.
     */
    @Expose
    @SerializedName("icon")
    var icon: String? = null
}
