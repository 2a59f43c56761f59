/*
 * Stores one private key per installation in a private SharedPreferences file. Each key is
 * encrypted and decrypted through the injected keystore wrapper under one fixed alias. Entries are
 * named "private_key.<installationUID>", so savePrivateKey and getPrivateKey must receive the same
 * UID for a key to round-trip.
 */
package com.elririx.claysdk.internal.shared_preferences

import android.content.Context
import android.content.SharedPreferences
import com.elririx.claysdk.internal.keystore.IClayKeystoreWrapper

class SDKSharedPreferences(context: Context, keystoreWrapper: IClayKeystoreWrapper) : ISharedPreferences {
    @JvmField
    val mSharedPreferences: SharedPreferences
    @JvmField
    val mKeystoreWrapper: IClayKeystoreWrapper

    init {
        mSharedPreferences = context.getSharedPreferences("com.elririx.sdk.encrypted_data", Context.MODE_PRIVATE)
        mKeystoreWrapper = keystoreWrapper
    }

    override fun getPrivateKey(installationUID: String?): String? {
        // String.format renders a null UID as the text "null", so every null-UID call shares one
        // entry.
        val sharedPreferenceKey = String.format("%s.%s", "private_key", installationUID)
        // A missing entry yields null here, and that null is passed straight to decrypt.
        val privateKey = mSharedPreferences.getString(sharedPreferenceKey, null)
        return mKeystoreWrapper.decrypt(privateKey, "com.elririx.sdk.privatekey")
    }

    override fun savePrivateKey(privateKey: String?, installationUID: String?) {
        val key = mKeystoreWrapper.encrypt(privateKey, "com.elririx.sdk.privatekey")
        val sharedPreferenceKey = String.format("%s.%s", "private_key", installationUID)
        // apply writes asynchronously, so the caller gets no result for the disk write.
        mSharedPreferences.edit().putString(sharedPreferenceKey, key).apply()
    }
}
