/*
 * Wraps the server's answer to a bank-account listing: msg plus a Data block parsed by Gson.
 * errorMessage carries no @Expose, so a Gson set to exposed fields only leaves it null.
 */
package com.garlero.riseliving.models.common.user

import com.garlero.riseliving.models.common.SavedCard
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmList

/** The resident's saved bank accounts and cards for one payment source, with the terms to show. */
class BankAccountList {
    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var data: Data? = null

    var errorMessage: String? = null

    class Data {
        @SerializedName("bank_accounts")
        @Expose
        var bankAccounts: RealmList<BankAccount>? = null

        @SerializedName("saved_cards")
        @Expose
        var savedCards: RealmList<SavedCard>? = null

        @SerializedName("ach_terms_and_conditions")
        @Expose
        var achTermsAndConditions: String? = null

        @SerializedName("card_terms_and_conditions")
        @Expose
        var cardTermsAndConditions: String? = null

        /**
         * Null when the key is missing, so treat null apart from false.
         */
        @SerializedName("autopay_otp_enabled")
        @Expose
        var autopayOtpEnabled: Boolean? = null
    }
}
