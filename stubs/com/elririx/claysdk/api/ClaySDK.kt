// Stand-in for the Clay (Salto digital key) SDK. An installation has an RSA key pair whose public key
// the app registers with its server; the private key is kept by the SDK's own encrypted store. No
// Salto lock is reachable here: sending a key checks that the key data is well formed (Base64) and
// then reports the stand-in lock found and opened, on the main thread; a second send while one runs
// fails with PROCESS_ALREADY_RUNNING.
package com.elririx.claysdk.api

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.elririx.claysdk.api.error.ClayErrorCode
import com.elririx.claysdk.api.error.ClayException
import com.elririx.claysdk.internal.keystore.ClayKeystoreWrapper
import com.elririx.claysdk.internal.shared_preferences.SDKSharedPreferences
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.RSAPublicKeySpec
import java.security.interfaces.RSAPrivateCrtKey
import java.util.concurrent.atomic.AtomicBoolean

class ClaySDK private constructor(override val publicKey: String?) : IClaySDK {

    private val sending = AtomicBoolean(false)
    private val main = Handler(Looper.getMainLooper())

    override fun sendDigitalKey(data: String, callback: IDigitalKeyCallback) {
        val key = try {
            Base64.decode(data, Base64.DEFAULT)
        } catch (e: IllegalArgumentException) {
            throw ClayException(ClayErrorCode.INCORRECT_DIGITAL_KEY_DATA)
        }
        if (key.isEmpty()) throw ClayException(ClayErrorCode.INCORRECT_DIGITAL_KEY_DATA)
        if (!sending.compareAndSet(false, true)) {
            callback.onFailure(ClayException(ClayErrorCode.PROCESS_ALREADY_RUNNING))
            return
        }
        main.post {
            callback.onLockFound()
            sending.set(false)
            callback.onSuccess(ClayResult.SUCCESS, null)
        }
    }

    companion object {
        /** Null without an API key. */
        @JvmStatic
        fun init(context: Context, apiKey: String, installationUID: String): IClaySDK? {
            if (apiKey.isEmpty()) return null
            val store = SDKSharedPreferences(context.applicationContext, ClayKeystoreWrapper(context.applicationContext))
            val factory = KeyFactory.getInstance("RSA")
            val privateKey = store.getPrivateKey(installationUID)?.let {
                factory.generatePrivate(PKCS8EncodedKeySpec(Base64.decode(it, Base64.NO_WRAP))) as RSAPrivateCrtKey
            } ?: (KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair().private as RSAPrivateCrtKey).also {
                store.savePrivateKey(Base64.encodeToString(it.encoded, Base64.NO_WRAP), installationUID)
            }
            val publicKey = factory.generatePublic(RSAPublicKeySpec(privateKey.modulus, privateKey.publicExponent))
            return ClaySDK(Base64.encodeToString(publicKey.encoded, Base64.NO_WRAP))
        }
    }
}
