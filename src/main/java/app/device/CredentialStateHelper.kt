/*
 * Provides two unrelated callbacks: a database function that reports whether write-ahead logging
 * is enabled, and a credential-state listener that only logs the card number it receives.
 */
package app.device

import androidx.arch.core.util.Function
import androidx.sqlite.db.SupportSQLiteDatabase
import com.dallanex.dormakabaSDK.callbacks.KSOfflineDormakabaCredentialStateListener
import com.dallanex.dormakabaSDK.utility.OFSCardCredentialState
import com.dallanex.kastlesdk.logger.utility.DallanexLogger

class CredentialStateHelper : Function<SupportSQLiteDatabase?, Boolean>,
    KSOfflineDormakabaCredentialStateListener {

    override fun apply(input: SupportSQLiteDatabase?): Boolean {
        // A null database throws NullPointerException here.
        return input!!.isWriteAheadLoggingEnabled
    }

    override fun onCredentialStateUpdate(
        ofsCardCredentialState: OFSCardCredentialState?,
        cardNumber: String?
    ) {
        // Only the card number is logged; the credential state passed in is not recorded.
        DallanexLogger.i(
            "registerCardDormaStateCallback",
            "onCredentialStateUpdate : $cardNumber"
        )

    }
}
