// Stand-in for the Clay SDK's Android-keystore wrapper (the device keystore is not there on the JVM):
// AES-GCM under a random key per alias, kept in the application's SharedPreferences.
package com.elririx.claysdk.internal.keystore

import android.content.Context
import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

class ClayKeystoreWrapper(context: Context) : IClayKeystoreWrapper {

    private val keys = context.getSharedPreferences("com.elririx.sdk.keystore", Context.MODE_PRIVATE)

    private fun key(alias: String): SecretKey {
        val stored = keys.getString(alias, null)
        if (stored != null) {
            return SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES")
        }
        val key = KeyGenerator.getInstance("AES").apply { init(256) }.generateKey()
        keys.edit().putString(alias, Base64.encodeToString(key.encoded, Base64.NO_WRAP)).apply()
        return key
    }

    override fun encrypt(value: String?, alias: String): String? {
        if (value == null) return null
        val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key(alias), GCMParameterSpec(128, iv))
        return Base64.encodeToString(iv + cipher.doFinal(value.toByteArray()), Base64.NO_WRAP)
    }

    override fun decrypt(value: String?, alias: String): String? {
        if (value == null) return null
        val bytes = Base64.decode(value, Base64.NO_WRAP)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, key(alias), GCMParameterSpec(128, bytes, 0, 12))
        return String(cipher.doFinal(bytes, 12, bytes.size - 12))
    }
}
