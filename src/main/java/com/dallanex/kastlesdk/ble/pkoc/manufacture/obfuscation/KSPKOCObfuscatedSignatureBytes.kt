package com.dallanex.kastlesdk.ble.pkoc.manufacture.obfuscation

import com.dallanex.kastlesdk.ble.factory.KSPKOCReaderSpecificDataFactory
import com.dallanex.kastlesdk.ble.dallanex.model.KSPKOCManufactureData
import com.dallanex.kastlesdk.ble.dallanex.util.KSReaderScanHelper
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel
import com.dallanex.kastlesdk.ble.pkoc.KSPKOCCredentialsHelper
import com.dallanex.kastlesdk.ble.pkoc.KSPKOCCredentialsManager
import com.dallanex.kastlesdk.ble.pkoc.manufacture.KSPKOCSignatureDataBytes
import com.dallanex.kastlesdk.ble.util.KSBLEServiceHelper
import com.dallanex.kastlesdk.logger.utility.DallanexLogger
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData
import com.dallanex.kastlesdk.storage.preference.KSAppPreference

import java.util.UUID

/**
 * Holds no state besides tag, so each call depends only on its arguments and on the singletons and
 * preferences it reads.
 */
class KSPKOCObfuscatedSignatureBytes : KSPKOCSignatureDataBytes {

    val tag: Class<KSPKOCObfuscatedSignatureBytes> = KSPKOCObfuscatedSignatureBytes::class.java

    override fun getSignatureDataBytes(
        characteristicBytes: ByteArray?,
        readerNetworkData: KSReaderNetworkData?
    ): ByteArray? {
        // A null result means the characteristic bytes gave no usable nonce and source GUID, and
        // the method ends with null.
        val pkocValidationDataFromGattBytes =
            KSPKOCCredentialsHelper.getPKOCReaderValidationDataFromGattBytes(characteristicBytes)
        if (pkocValidationDataFromGattBytes != null) {
            DallanexLogger.i(
                "getSignatureDataBytes",
                "Hex Value Of Nonce - ${
                    KSReaderScanHelper.bytesToHexString(pkocValidationDataFromGattBytes.nonce)
                }"
            )
            DallanexLogger.i(
                "getSignatureDataBytes",
                "Hex Value Of Source Guid - ${
                    KSReaderScanHelper.bytesToHexString(
                        pkocValidationDataFromGattBytes.sourceGuid
                    )
                }"
            )
            val sourceGuid = KSPKOCCredentialsHelper.getGuidFromByteArray(
                pkocValidationDataFromGattBytes.sourceGuid
            )
            DallanexLogger.i("getSignatureDataBytes", "Value Of Source Guid - $sourceGuid")
            // The lookup is scoped to the reader's cardholder ID; a null result skips all payload
            // building and the method returns null.
            val obfuscatedGuid = KSBLEServiceDataModel.getInstance().getObfuscatedGuid(
                sourceGuid,
                readerNetworkData?.cardholderID
            )
            DallanexLogger.i("getSignatureDataBytes", "Value Of Obfuscated Guid - $obfuscatedGuid")
            val nonceBytes = pkocValidationDataFromGattBytes.nonce
            if (obfuscatedGuid != null) {
                val bytesFromGUID =
                    KSPKOCCredentialsHelper.getBytesFromGUID(UUID.fromString(obfuscatedGuid))
                DallanexLogger.i(
                    "getSignatureDataBytes",
                    "Hex Value Of Obfuscated Guid - $bytesFromGUID"
                )
                val nonceAndGuidBytes =
                    KSPKOCCredentialsHelper.getNonceAndObfuscatedGuidBytes(nonceBytes, bytesFromGUID)
                DallanexLogger.i(
                    "getSignatureDataBytes",
                    "Hex Value Of Nonce and Obfuscated Guid - $nonceAndGuidBytes"
                )
                val computedHashBytes =
                    KSPKOCCredentialsHelper.getSHA256HashBytes(nonceAndGuidBytes)
                val nonceGuidHashedBytes =
                    KSPKOCCredentialsHelper.getNonceAndObfuscatedGuidHashedBytes(computedHashBytes)
                DallanexLogger.i(
                    "getSignatureDataBytes",
                    "Hex Value Of Computed Hash Bytes - $nonceGuidHashedBytes"
                )
                // Both key operations use the primary user's cardholder ID from preferences, not
                // readerNetworkData.cardholderID, so the two IDs can differ.
                val obfuscatedPublicKeyBytes =
                    KSPKOCCredentialsManager.getInstance().getObfuscatedPublicKeyBytes(
                        KSAppPreference.getPrimaryUserCardHolderId(),
                        nonceGuidHashedBytes
                    )
                // TLV tag 6: obfuscated public key
                val obfuscatedPublicKeyTLVData =
                    KSPKOCCredentialsHelper.getTLVStructuredDataBytes(
                        6,
                        obfuscatedPublicKeyBytes
                    )
                DallanexLogger.i(
                    "getSignatureDataBytes",
                    "Hex Value Of Obfuscated Public Key - $obfuscatedPublicKeyBytes"
                )
                val signatureBytes =
                    KSPKOCCredentialsManager.getInstance().getDigitalSignatureBytes(
                        KSAppPreference.getPrimaryUserCardHolderId(),
                        nonceBytes
                    )
                // TLV tag 3: digital signature
                val signature = KSPKOCCredentialsHelper.getTLVStructuredDataBytes(
                    3,
                    signatureBytes
                )
                DallanexLogger.i("getSignatureDataBytes", "Hex Value Of Signature Bytes - $signatureBytes")
                // This mutates the caller's readerNetworkData, so the notify value of 2 is visible
                // to whoever passed it in, and only when intent was given or tap-to-open is set.
                if (readerNetworkData != null &&
                    (readerNetworkData.isIntentGiven() || readerNetworkData.isTappedToOpen())
                ) {
                    DallanexLogger.i("getSignatureDataBytes", "Notify Door Credential")
                    readerNetworkData.setNotifyDoorOpen(2)
                }
                val manufactureData = KSPKOCManufactureData().apply {
                    hashBytes = computedHashBytes
                    this.readerNetworkData = readerNetworkData
                    publicKeyBytes =
                        KSPKOCCredentialsManager.getInstance()
                            .getPublicKeyBytes(KSAppPreference.getPrimaryUserCardHolderId())
                }
                // The factory may be null for some readers; the safe calls then leave the
                // manufacture bytes null and the payload holds only key and signature.
                val readerSpecificDataFactory =
                    KSPKOCReaderSpecificDataFactory().getInstance(readerNetworkData)
                // The overlay path runs only when a config type exists and the helper approves
                // overlay credentials; otherwise the factory is used directly with no card lookup.
                val manufactureSpecificDataBytes =
                    if (readerNetworkData?.readerConfigType != null
                        && KSBLEServiceHelper.shouldWriteOverlayCredentials(readerNetworkData)
                    ) {
                        DallanexLogger.i(
                            "getSignatureDataBytes",
                            "Reader Type : Overlay : Checking for card credential for sourceGuid : $sourceGuid"
                        )
                        val cardDetailsNetworkData =
                            KSPKOCCredentialsHelper.getCardDetails(
                                readerNetworkData.cardholderID,
                                sourceGuid
                            )
                        if (cardDetailsNetworkData != null) {
                            // A non-empty hex credential takes precedence; otherwise virtualCard
                            // is used as is, even if it is empty or null.
                            if (!cardDetailsNetworkData.getHexCredential().isNullOrEmpty()) {
                                DallanexLogger.i(
                                    "getSignatureDataBytes",
                                    "Hex Credential Found For Overlay Reader : ${cardDetailsNetworkData.getHexCredential()}"
                                )
                                manufactureData.virtualCardHex =
                                    cardDetailsNetworkData.getHexCredential()
                            } else {
                                DallanexLogger.i(
                                    "getSignatureDataBytes",
                                    "Virtual Card Details Found For Overlay Reader : ${cardDetailsNetworkData.virtualCard}"
                                )
                                manufactureData.virtualCardHex =
                                    cardDetailsNetworkData.virtualCard
                            }
                            // The bit count is converted to Int before the factory builds the
                            // credential bytes from it.
                            manufactureData.bitCount = cardDetailsNetworkData.getBitCount()
                                .toInt()
                            readerSpecificDataFactory?.getManufactureSpecificDataBytes(
                                manufactureData
                            )
                        } else {
                            DallanexLogger.i(
                                "getSignatureDataBytes",
                                "Reader Type : Overlay :No card credential found for sourceGuid : $sourceGuid"
                            )
                            // No card details means no manufacture section, but key and signature
                            // are still returned.
                            null
                        }
                    } else
                        readerSpecificDataFactory?.getManufactureSpecificDataBytes(
                            manufactureData
                        )
                // Sections are laid out back to back: with a 10-byte key TLV, a 20-byte signature
                // TLV and 5 manufacture bytes, length is 35 and the sections start at offsets 0,
                // 10 and 30.
                val length: Int = if (manufactureSpecificDataBytes != null) {
                    obfuscatedPublicKeyTLVData.size + signature.size + manufactureSpecificDataBytes.size
                } else {
                    obfuscatedPublicKeyTLVData.size + signature.size
                }
                val secureDataBytes = ByteArray(length)
                var destPos = 0
                System.arraycopy(
                    obfuscatedPublicKeyTLVData,
                    0,
                    secureDataBytes,
                    destPos,
                    obfuscatedPublicKeyTLVData.size
                )
                // Offsets must advance in this order so the signature lands right after the key
                // TLV.
                destPos += obfuscatedPublicKeyTLVData.size
                System.arraycopy(
                    signature,
                    0,
                    secureDataBytes,
                    destPos,
                    signature.size
                )
                if (manufactureSpecificDataBytes != null) {
                    DallanexLogger.i(
                        "getSignatureDataBytes",
                        "Reader Credential Hex String : $manufactureSpecificDataBytes"
                    )
                    // The offset moves past the signature only when a third section follows, so
                    // the buffer is filled exactly with no gap.
                    destPos += signature.size
                    System.arraycopy(
                        manufactureSpecificDataBytes,
                        0,
                        secureDataBytes,
                        destPos,
                        manufactureSpecificDataBytes.size
                    )
                }
                DallanexLogger.i("getSignatureDataBytes", "Hex Value Of Secure Data - $secureDataBytes")
                return secureDataBytes
            } else {
                DallanexLogger.i(
                    "getSignatureDataBytes",
                    "Did not find matching obfuscated Guid for a source Guid."
                )
            }
        } else {
            DallanexLogger.i("getSignatureDataBytes", "Did not get valid data of Nonce and Source Guid.")
        }
        // Reached only through the two failure branches above; every successful build returns
        // earlier.
        return null
    }

}
