/*
 * Gson model for a QR code lookup request, carrying the scanned code with property and logged-in
 * user ids, each under its snake_case key.
 */
package com.garlero.riseliving.models.staff.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GuestDetailsFromBarcodeRequest {

    @SerializedName("qr_code")
    @Expose
    var qrCode: String? = null

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("loggedinuserid")
    @Expose
    var loggedInUserId: String? = null

}
