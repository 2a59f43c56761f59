package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A new resident's account: the property and unit of step one and the details of step two. */
class SignUpRequest {
    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("units_id")
    @Expose
    var unitsId: String? = null

    @SerializedName("firstname")
    @Expose
    var firstname: String? = null

    @SerializedName("lastname")
    @Expose
    var lastname: String? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("phone_no")
    @Expose
    var phoneNo: String? = null

    @SerializedName("password")
    @Expose
    var password: String? = null

    @SerializedName("is_sign_up_via_auth0")
    @Expose
    var isSignUpViaAuth0: Boolean = false
}
