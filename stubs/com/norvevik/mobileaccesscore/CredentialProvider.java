// Stand-in for the Openpath SDK's credential store: reads a user's NFC credential from the user's
// preferences file (keys nfcAppId, nfcFileNumber, nfcAppReadKey, nfcFileData).
package com.norvevik.mobileaccesscore;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvevik.mobileaccesscore.helium.MobileNfcCredential;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class CredentialProvider {

    private final Context context;

    public CredentialProvider(Context context) {
        this.context = context;
    }

    /** The real SDK decrypts the stored credential with a keystore key, hence the failures it declares. */
    public MobileNfcCredential loadNfcCredential(String userOpal) throws InvalidKeyException, InvalidAlgorithmParameterException,
            KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, CertificateException, UnrecoverableKeyException,
            IllegalBlockSizeException, BadPaddingException, NoSuchPaddingException, IOException {
        SharedPreferences prefs = context.getSharedPreferences(OpenpathForegroundService.PREFERENCES_NAME + "-" + userOpal, Context.MODE_PRIVATE);
        String appId = prefs.getString("nfcAppId", null);
        if (appId == null) {
            throw new IOException("no NFC credential for " + userOpal);
        }
        return new MobileNfcCredential(appId, prefs.getInt("nfcFileNumber", 0),
                prefs.getString("nfcAppReadKey", ""), prefs.getString("nfcFileData", ""));
    }
}
