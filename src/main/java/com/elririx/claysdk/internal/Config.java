/*
 * Holds fixed values for storing a private key: an encrypted shared-preferences file name and
 * entry key, a signature parameter tag as UTF-8 bytes, and, in the nested Keystore class, the
 * Android Keystore provider name, key alias, lifetime, certificate subject and RSA cipher
 * transformation. Both constructors throw a NullPointerException through throw null, so these
 * classes are used only through their static members.
 */
package com.elririx.claysdk.internal;

import android.os.Build;
import android.security.keystore.KeyProperties;

import androidx.annotation.ChecksSdkIntAtLeast;

import java.nio.charset.StandardCharsets;

public class Config extends ConstantsHolderClass {
    public static final String SHARED_PREFERENCES_LOCATION = "com.elririx.sdk.encrypted_data";
    public static final String KEY_PK = "private_key";

    public static final byte[] CUSTOM_PARAM_KEY_SIGNATURE =
            "VIRGIL-DATA-SIGNATURE".getBytes(StandardCharsets.UTF_8);

    public Config() {
        throw null;
    }

    public static String getKeyAlgorithmRSA() {
        return KeyProperties.KEY_ALGORITHM_RSA;
    }

    public static final class Keystore extends ConstantsHolderClass {
        public static final String ANDROID_KEY_STORE = "AndroidKeyStore";
        public static final int KEY_LIFETIME = 50;
        public static final String ALIAS = "com.elririx.sdk.privatekey";
        public static final String X500_PRINCIPAL_NAME = "CN=Sample Corp, O=Android Authority, C=NL";
        public static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

        public Keystore() {
            throw null;
        }

        /**
         * Returns true on API 19 or later; the annotation lets lint treat a true result as a guard
         * for KitKat-level calls.
         */
        @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.KITKAT)
        public static boolean isSupported() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        }
    }
}
