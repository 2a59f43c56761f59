package com.garlero.riseliving.ui.resident.concierge.mindbody.classes.domain.model

import com.google.gson.annotations.SerializedName

/** A Mindbody class as the class list and detail show it, with whether the resident is enrolled in it. */
data class MindbodyClasses(
    @SerializedName("class")
    val clazz: MindbodyClass? = null,
    @SerializedName("is_enrolled")
    var isEnrolled: Boolean = false
)

/** A class of the property's Mindbody site; the dates are in Mindbody's "yyyy-MM-dd'T'HH:mm:ss". */
data class MindbodyClass(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("class_description")
    val classDescription: MindbodyClassDescription? = null,
    @SerializedName("location")
    val location: MindbodyLocation? = null,
    @SerializedName("start_date_time")
    val startDateTime: String? = null,
    @SerializedName("end_date_time")
    val endDateTime: String? = null,
    @SerializedName("max_capacity")
    val maxCapacity: Int? = null,
    @SerializedName("is_webcast")
    val isWebcast: Boolean? = null,
    @SerializedName("is_available")
    val isAvailable: Boolean? = null,
    @SerializedName("is_waitlist_available")
    val isWaitlistAvailable: Boolean? = null
)

data class MindbodyClassDescription(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("image_url")
    val imageURL: String? = null
)

data class MindbodyLocation(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("site_name")
    val siteName: String? = null
)
