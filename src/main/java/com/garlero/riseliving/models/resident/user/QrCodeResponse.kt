/*
 * Gson maps msg to message and data to qrCodeData; the code's text is read from
 * qrCodeData.qrCodeText.
 */
package com.garlero.riseliving.models.resident.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The text of the user's personal QR code. */
class QrCodeResponse {
    @SerializedName("msg")
    @Expose
    var message: String? = null

    @SerializedName("data")
    @Expose
    var qrCodeData: QrCodeData? = null

    class QrCodeData {
        /**
         * Stays null when the reply omits it.
         */
        @SerializedName("qr_code_text")
        @Expose
        var qrCodeText: String? = null
    }
}
