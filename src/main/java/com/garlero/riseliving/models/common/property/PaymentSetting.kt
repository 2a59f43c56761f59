package com.garlero.riseliving.models.common.property

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The property's payment settings, as the add-account options read them. */
class PaymentSetting {
    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var paymentSettingData: PaymentSettingData? = null

    class PaymentSettingData {
        /** The fee for verifying a bank account instantly through Plaid; 0 or less when free. */
        @SerializedName("instant_bank_verification_fee")
        @Expose
        var instantBankVerificationFee: Double? = null
    }
}
