// Stand-in for the Dallanex SDK's PKOC key store: one EC P-256 key pair per cardholder, kept in the
// application's SharedPreferences (the device keystore is not there on the JVM).
package com.dallanex.kastlesdk.ble.pkoc;

import android.content.SharedPreferences;
import android.util.Base64;

import com.dallanex.kastlesdk.DallanexManager;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;

public final class KSPKOCCredentialsManager {

    private static final KSPKOCCredentialsManager INSTANCE = new KSPKOCCredentialsManager();

    private KSPKOCCredentialsManager() {
    }

    public static KSPKOCCredentialsManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences keys() {
        return DallanexManager.getInstance().getAppContext().getSharedPreferences("ks_pkoc_keys", 0);
    }

    public synchronized boolean isKeyExists(String cardholderID) {
        return cardholderID != null && keys().contains("public-" + cardholderID);
    }

    public synchronized boolean deleteCardHolderPKOCKey(String cardholderID) {
        boolean existed = isKeyExists(cardholderID);
        keys().edit().remove("public-" + cardholderID).remove("private-" + cardholderID).apply();
        return existed;
    }

    /** Makes a new key pair for the cardholder, replacing any it had. */
    public synchronized void generateKeyPair(String cardholderID) throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair pair = generator.generateKeyPair();
        keys().edit()
                .putString("public-" + cardholderID, Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP))
                .putString("private-" + cardholderID, Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP))
                .apply();
    }

    /** The X.509-encoded public key in hex; null without a key. */
    public synchronized String getPublicKeyHexString(String cardholderID) {
        String encoded = cardholderID == null ? null : keys().getString("public-" + cardholderID, null);
        if (encoded == null) {
            return null;
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : Base64.decode(encoded, Base64.NO_WRAP)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
