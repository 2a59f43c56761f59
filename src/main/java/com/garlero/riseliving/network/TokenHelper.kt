/*
 * Stores secrets encrypted with AES-GCM and reads them back. Every value goes through encrypt,
 * which puts a fresh random 12-byte IV in front of the ciphertext and Base64-encodes the whole,
 * and through decrypt, which splits it apart again. Both get the key from secretKey, which creates
 * and saves one on first use. Tokens sit in the login preferences under keys chosen by slotKey,
 * while the cookie, QR code, package pin and MKey values go into DataManager fields;
 * updateAuthToken and updateCookies only hand values to NetworkModule and store nothing.
 */
package com.garlero.riseliving.network

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.di.module.NetworkModule
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import timber.log.Timber

/**
 * Keeps tokens and other secrets encrypted (AES-GCM, with a key made once and kept in the app's
 * private preferences) in the "loginData" preferences. The cookie is stored through
 * DataManager.cookies, so a non-null cookies value tells that cookies were saved.
 */
class TokenHelper {
    companion object {
        private const val PREFS_LOGIN = "loginData"
        private const val PREFS_KEY = "tokenKey"
        private const val KEY_AES = "aes_key"
        private const val KEY_AUTH_TOKEN = "enc_auth_token"
        private const val KEY_REFRESH_TOKEN = "enc_refresh_token"
        private const val KEY_XSRF_TOKEN = "enc_xsrf_token"
        private const val KEY_AUTH_TOKEN_UPDATED_AT = "auth_token_updated_at"
        private const val TRANSFORMATION = "AES/GCM/NoPadding"
        /**
         * GCM nonce length in bytes; encrypt and decrypt must agree on it, since decrypt reads
         * exactly this many leading bytes back as the IV.
         */
        private const val IV_LENGTH = 12

        /**
         * The flags pick the slot as App uses them: (true, false, false) the auth token,
         * (false, false, false) the refresh token, (false, false, true) the header cookie and
         * (false, true, false) the XSRF token. Storing the auth token also stamps its time for
         * ApiHelper.isRefreshTokenExpired.
         */
        fun encryptData(data: String?, isAccessToken: Boolean = true, isRefreshToken: Boolean = false, isHeaderCookie: Boolean = false) {
            // A null input encrypts to null, so passing null clears the chosen slot instead of
            // storing something.
            val encrypted = encrypt(data)
            if (isHeaderCookie) {
                dataManager().cookies = encrypted
                return
            }
            val editor = loginPrefs().edit().putString(slotKey(isAccessToken, isRefreshToken), encrypted)
            // Only the auth-token slot gets a timestamp, and it is written in the same edit as the
            // token so both change together.
            if (isAccessToken) editor.putLong(KEY_AUTH_TOKEN_UPDATED_AT, System.currentTimeMillis())
            editor.apply()
        }

        /**
         * Reads back what encryptData stored in the slot the same flags pick; null when nothing is
         * stored or it cannot be read.
         */
        fun decryptData(isAccessToken: Boolean = true, isRefreshToken: Boolean = false, isHeaderCookie: Boolean = false): String? {
            val encrypted = if (isHeaderCookie) {
                dataManager().cookies
            } else {
                loginPrefs().getString(slotKey(isAccessToken, isRefreshToken), null)
            }
            return decrypt(encrypted)
        }

        fun updateAuthToken(authToken: String?) {
            NetworkModule.updateAuthToken(authToken)
        }

        fun updateCookies(cookies: String?) {
            NetworkModule.cookies = cookies
        }

        fun encryptQRCodeData(qrCode: String?, dataManager: DataManager) {
            dataManager.qrCodeValue = encrypt(qrCode)
        }

        fun decryptQRCodeData(dataManager: DataManager): String? = decrypt(dataManager.qrCodeValue)

        fun decryptPackagePinCodeData(dataManager: DataManager): String? = decrypt(dataManager.packagePinCodeValue)

        fun encryptPackagePinCodeData(packagePinCode: String?, dataManager: DataManager) {
            dataManager.packagePinCodeValue = encrypt(packagePinCode)
        }

        fun encryptMkeyData(mKeyData: String) {
            dataManager().setSaltoMKeyData(encrypt(mKeyData))
        }

        fun decryptMkeyData(): String? = decrypt(dataManager().getSaltoMKeyData())

        /**
         * Returns 0 when no auth token was ever stored, so the token's age counts from the epoch
         * and reads as expired.
         */
        fun getAuthTokenUpdatedAt(): Long = loginPrefs().getLong(KEY_AUTH_TOKEN_UPDATED_AT, 0L)

        fun isProductionUrl(): Boolean = dataManager().baseUrl == BaseUtil.prodUrl

        /**
         * isAccessToken is checked first, so (true, true) still picks the auth-token slot.
         */
        private fun slotKey(isAccessToken: Boolean, isRefreshToken: Boolean): String = when {
            isAccessToken -> KEY_AUTH_TOKEN
            isRefreshToken -> KEY_XSRF_TOKEN
            else -> KEY_REFRESH_TOKEN
        }

        private fun loginPrefs(): SharedPreferences =
            ResourceProvider.context.getSharedPreferences(PREFS_LOGIN, Context.MODE_PRIVATE)

        /**
         * A new DataManager is built over the login preferences on each call; it keeps no state
         * between calls.
         */
        private fun dataManager() = DataManager(loginPrefs())

        private fun encrypt(data: String?): String? {
            if (data == null) return null
            // A fresh random IV on each call, so the same text encrypts to a different string each
            // time.
            val iv = ByteArray(IV_LENGTH).also { SecureRandom().nextBytes(it) }
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(), GCMParameterSpec(128, iv))
            // The output is IV, then ciphertext with its 16-byte tag: "hello" (5 bytes) gives
            // 12+5+16 = 33 bytes, which is 44 Base64 characters.
            return Base64.encodeToString(iv + cipher.doFinal(data.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
        }

        private fun decrypt(encrypted: String?): String? {
            // An empty string is treated like null and is never handed to Base64 or the cipher.
            if (encrypted.isNullOrEmpty()) return null
            return try {
                val bytes = Base64.decode(encrypted, Base64.NO_WRAP)
                val cipher = Cipher.getInstance(TRANSFORMATION)
                cipher.init(Cipher.DECRYPT_MODE, secretKey(), GCMParameterSpec(128, bytes, 0, IV_LENGTH))
                // The tag is checked here: a different key, altered bytes or input shorter than
                // the IV throws, and the catch below turns that into null.
                String(cipher.doFinal(bytes, IV_LENGTH, bytes.size - IV_LENGTH), Charsets.UTF_8)
            } catch (e: Exception) {
                Timber.d("TokenHelper - decrypt failed: ${e.message}")
                null
            }
        }

        /**
         * Synchronized so two first-time callers do not each generate a key; apply updates the
         * in-memory preferences at once, so the next caller finds the saved key.
         */
        @Synchronized
        private fun secretKey(): SecretKey {
            val prefs = ResourceProvider.context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE)
            val stored = prefs.getString(KEY_AES, null)
            if (stored != null) return SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES")
            val key = KeyGenerator.getInstance("AES").apply { init(256) }.generateKey()
            // If this preference is lost, a new key is made and every value stored earlier reads
            // back as null.
            prefs.edit().putString(KEY_AES, Base64.encodeToString(key.encoded, Base64.NO_WRAP)).apply()
            return key
        }
    }
}
