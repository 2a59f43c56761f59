package com.garlero.riseliving.ui.resident.contacts.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A contact of the resident's property (office, maintenance, concierge ...): a phone number to
 * call, one for texts, and an e-mail address with the addresses copied on it.
 */
class PropertyContact {

    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    /** A path relative to the base URL. */
    @SerializedName("profile_image")
    @Expose
    var profileImage: String? = null

    @SerializedName("contact")
    @Expose
    var contact: String? = null

    @SerializedName("contact_sms")
    @Expose
    var contactSms: String? = null

    @SerializedName("contact_email")
    @Expose
    var contactEmail: String? = null

    @SerializedName("cc_emails")
    @Expose
    var ccEmailList: List<String>? = null
}
