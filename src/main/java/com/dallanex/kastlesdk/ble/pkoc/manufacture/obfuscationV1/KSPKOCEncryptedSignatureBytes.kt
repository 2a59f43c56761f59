package com.dallanex.kastlesdk.ble.pkoc.manufacture.obfuscationV1

import com.dallanex.kastlesdk.ble.factory.KSPKOCReaderSpecificDataFactory
import com.dallanex.kastlesdk.ble.dallanex.gatt.KSReaderManufactureDataHelper
import com.dallanex.kastlesdk.ble.dallanex.model.KSPKOCManufactureData
import com.dallanex.kastlesdk.ble.dallanex.model.KSPKOCReaderValidationMetaData
import com.dallanex.kastlesdk.ble.dallanex.util.KSReaderScanHelper
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel
import com.dallanex.kastlesdk.ble.pkoc.KSPKOCCredentialsHelper
import com.dallanex.kastlesdk.ble.pkoc.KSPKOCCredentialsManager
import com.dallanex.kastlesdk.ble.pkoc.manufacture.KSPKOCManufactureDataBytes
import com.dallanex.kastlesdk.ble.pkoc.manufacture.KSPKOCSignatureDataBytes
import com.dallanex.kastlesdk.ble.util.KSBLEServiceHelper
import com.dallanex.kastlesdk.logger.utility.DallanexLogger
import com.dallanex.kastlesdk.services.api.common.Utils
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCardDetailsNetworkData
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData

import java.io.IOException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import java.util.UUID

/**
 * Holds no state of its own, so each call depends only on its arguments and the shared singletons
 * it reads.
 */
class KSPKOCEncryptedSignatureBytes : KSPKOCSignatureDataBytes {
    @Throws(IOException::class, KeyStoreException::class, NoSuchAlgorithmException::class, CertificateException::class)
    override fun getSignatureDataBytes(characteristicBytes: ByteArray?, readerNetworkData: KSReaderNetworkData?): ByteArray? {
        var formattedSignature: ByteArray? = null
        DallanexLogger.i("getSignatureDataBytes", "Encryption Flow : ")

        // All three fields start null so the check below can tell which TLVs were absent. Types
        // other than 2, 13 and 5 are ignored, and when a type repeats, the last item wins because
        // each match overwrites the field.
        val pkocReaderValidationMetaData = KSPKOCReaderValidationMetaData(null, null, null)
        val parsedTLVValues = KSPKOCCredentialsHelper.parseTLVStructuredGattDataBytesArray(characteristicBytes)
        parsedTLVValues.forEach { tlvItem ->
            // TLV types: 2 = nonce, 13 = facility key identifier, 5 = source GUID
            when (tlvItem.gattType) {
                2 -> {
                    pkocReaderValidationMetaData.nonce = tlvItem.gattValue
                }

                13 -> {
                    pkocReaderValidationMetaData.facilityIdentifier = tlvItem.gattValue
                }

                5 -> {
                    pkocReaderValidationMetaData.sourceGuid = tlvItem.gattValue
                }
            }
        }
        // The source GUID is not part of this gate; only the nonce and the facility identifier
        // must be present for the flow to continue.
        if (pkocReaderValidationMetaData.nonce != null && pkocReaderValidationMetaData.facilityIdentifier != null) {
            //Signature
            val signature = KSPKOCCredentialsManager.getInstance().getDigitalSignatureBytes(pkocReaderValidationMetaData.nonce)
            // The signature covers only the reader nonce, and it is not emitted as is: it is
            // encrypted further down and sent as TLV type 3.
            DallanexLogger.i("getSignatureDataBytes", "Signature Bytes : ${signature}")
            DallanexLogger.i("getEncryptedSecureBytes", "TLV Signature Bytes : $signature")
            // Facility Key Identifier
            DallanexLogger.i("getEncryptedSecureBytes", "Facility Key Identifier Hex : ${pkocReaderValidationMetaData.facilityIdentifier ?: ""}")
            // Random Number
            val mobileNonce = KSPKOCCredentialsHelper.createRandomNumberBytes(16)
            DallanexLogger.i("getEncryptedSecureBytes", "Random Mobile Nonce Hex : $mobileNonce")
            //Encryption Data
            DallanexLogger.i("getEncryptedSecureBytes", "Encrypted Facility Key Found : ${KSPKOCCredentialsHelper.getEncryptedFacilityKey(KSReaderScanHelper.bytesToHexString(pkocReaderValidationMetaData.facilityIdentifier))}")
            // Only whether Utils.getFacilityHexString() is null matters here; its value is not
            // used further in this method, and a null ends the flow with nothing built.
            if (Utils.getFacilityHexString() != null) {
                val sourceGuid = KSPKOCCredentialsHelper.getGuidFromByteArray(pkocReaderValidationMetaData.sourceGuid)
                DallanexLogger.i("getEncryptedSecureBytes", "Value Of Source Guid - $sourceGuid")
                // The returned string is passed to UUID.fromString below, which throws
                // IllegalArgumentException when the string is not in UUID form.
                val obfuscatedGuid = KSBLEServiceDataModel.getInstance().getObfuscatedGuid(sourceGuid, readerNetworkData?.cardholderID)
                DallanexLogger.i("getEncryptedSecureBytes", "Value Of Obfuscated Guid - $sourceGuid")
                if (obfuscatedGuid != null) {
                    val obfuscatedGuidBytes = KSPKOCCredentialsHelper.getBytesFromGUID(UUID.fromString(obfuscatedGuid))
                    DallanexLogger.i("getEncryptedSecureBytes", "Facility Key Bytes Hex : $obfuscatedGuidBytes")
                    val publicKeyBytes = KSPKOCCredentialsHelper.hexStringToByteArray(KSPKOCCredentialsManager.getInstance().getPublicKeyHexString())
                    // Byte 0 of the public key is left out of the encryption and put back in front
                    // afterwards. For a 65-byte key, 1 plain byte is followed by the AES-GCM
                    // output for the remaining 64 bytes. publicKeyBytes.first() throws
                    // NoSuchElementException on an empty array.
                    val firstByte = byteArrayOf(publicKeyBytes.first())
                    val removedZeroIndexPublicKey = publicKeyBytes.copyOfRange(1, publicKeyBytes.size)
                    DallanexLogger.i("getEncryptedSecureBytes", "Public Key Bytes Hex : $publicKeyBytes")
                    DallanexLogger.i("getEncryptedSecureBytes", "Public Key Bytes Hex without 0 index value: $removedZeroIndexPublicKey")
                    val encryptedSecureDataBytes = KSPKOCCredentialsHelper.getAESGCMEncryptedSecureDataBytes(removedZeroIndexPublicKey, obfuscatedGuidBytes, mobileNonce)
                    DallanexLogger.i("getEncryptedSecureBytes", "Encrypted Public Key Hex : $encryptedSecureDataBytes")
                    //with 0th index
                    val finalSecureKey = KSReaderManufactureDataHelper.concatTwoByteArray(firstByte, encryptedSecureDataBytes)
                    DallanexLogger.i("getEncryptedSecureBytes", "Append o index value of public key in Encrypted Public Key Hex : $finalSecureKey")
                    // The encrypted key goes under TLV type 6 and the encrypted signature under
                    // type 3; they are joined with the key first.
                    val tlvOfEncryptedData = KSPKOCCredentialsHelper.getTLVStructuredDataBytes(6, finalSecureKey)
                    DallanexLogger.i("getEncryptedSecureBytes", "TLV of Encrypted Public Key Hex : $tlvOfEncryptedData")
                    //Encrypted signature
                    val encryptedSignatureData = KSPKOCCredentialsHelper.getAESGCMEncryptedSecureDataBytes(signature, obfuscatedGuidBytes, mobileNonce)
                    DallanexLogger.i("getEncryptedSecureBytes", "Encrypted Signature Hex : $encryptedSignatureData")
                    val tlvOfEncryptedSignature = KSPKOCCredentialsHelper.getTLVStructuredDataBytes(3, encryptedSignatureData)
                    DallanexLogger.i("getEncryptedSecureBytes", "TLV of Encrypted Signature Hex : $tlvOfEncryptedSignature")
                    val combineEncryptedDataBytes = KSReaderManufactureDataHelper.concatTwoByteArray(tlvOfEncryptedData, tlvOfEncryptedSignature)
                    DallanexLogger.i("getEncryptedSecureBytes", "Combine TLV of Encrypted Signature and Public Key Hex : $combineEncryptedDataBytes")
                    //Cryptographic TLV
                    val cryptographicTLV = KSPKOCCredentialsHelper.getTLVStructuredDataBytes(14, mobileNonce)
                    DallanexLogger.i("getEncryptedSecureBytes", "Random Nonce TLV Hex : $cryptographicTLV")
                    //Reader Credentials
                    val sourceGuidHex = KSPKOCCredentialsHelper.getGuidFromByteArray(pkocReaderValidationMetaData.sourceGuid)
                    DallanexLogger.i("getReaderCredentials", "Value Of Source Guid - $sourceGuidHex")
                    // The flag is set on the caller's object before that object is stored in
                    // manufactureData, so the reader-specific encoder sees notifyDoorOpen = 2.
                    // When neither intent nor tap-to-open is set, the existing value is left
                    // untouched.
                    if (readerNetworkData != null && (readerNetworkData.isIntentGiven || readerNetworkData.isTappedToOpen)) {
                        DallanexLogger.i("getReaderCredentials", "Notify Door Credential")
                        readerNetworkData.notifyDoorOpen = 2
                    }
                    val manufactureData = KSPKOCManufactureData()
                    val nonce = pkocReaderValidationMetaData.nonce
                    val cardholderId = readerNetworkData?.cardholderID
                    // A second lookup, with the GUID string recomputed from the same source GUID
                    // bytes, feeds only the hash below.
                    val obfuscatedGuidForHash = KSBLEServiceDataModel.getInstance().getObfuscatedGuid(sourceGuidHex, cardholderId)
                    DallanexLogger.i("getReaderCredentials", "Value Of Obfuscated Guid - " + if (obfuscatedGuidForHash != null) "found" else "null")
                    // Hash of the reader nonce and the obfuscated GUID
                    val hashBytes = if (obfuscatedGuidForHash != null) {
                        val obfuscatedGuidHashBytes = KSPKOCCredentialsHelper.getBytesFromGUID(UUID.fromString(obfuscatedGuidForHash))
                        DallanexLogger.i("getReaderCredentials", "Hex Value Of Obfuscated Guid - $obfuscatedGuidHashBytes")
                        val nonceAndObfuscatedGuidBytes = KSPKOCCredentialsHelper.getNonceAndObfuscatedGuidBytes(nonce, obfuscatedGuidHashBytes)
                        DallanexLogger.i("getReaderCredentials", "Hex Value Of Nonce and Obfuscated Guid - $nonceAndObfuscatedGuidBytes")
                        KSPKOCCredentialsHelper.getSHA256HashBytes(nonceAndObfuscatedGuidBytes)
                    } else {
                        null
                    }
                    manufactureData.hashBytes = hashBytes
                    manufactureData.readerNetworkData = readerNetworkData
                    manufactureData.publicKeyBytes = KSPKOCCredentialsManager.getInstance().getPublicKeyBytes()
                    // The factory chooses the encoder from readerNetworkData; a null encoder makes
                    // readerCredentialBytes null in both branches, so only the three TLVs are
                    // returned.
                    val readerSpecificData: KSPKOCManufactureDataBytes? = KSPKOCReaderSpecificDataFactory().getInstance(readerNetworkData)
                    val readerCredentialBytes: ByteArray?
                    if (readerNetworkData?.readerConfigType != null && KSBLEServiceHelper.shouldWriteOverlayCredentials(readerNetworkData)) {
                        // Overlay readers need a card record for this cardholder and source GUID;
                        // without one, no credential bytes are appended. Non-overlay readers get
                        // encoder output directly.
                        DallanexLogger.i("getReaderCredentials", "Reader Type : Overlay : Checking for card credential for sourceGuid : $sourceGuidHex")
                        val cardDetailsNetworkData: KSCardDetailsNetworkData? = KSPKOCCredentialsHelper.getCardDetails(readerNetworkData.cardholderID, sourceGuidHex)
                        if (cardDetailsNetworkData != null) {
                            // hexCredential is used when non-empty; otherwise virtualCard is taken
                            // as is, without its own check.
                            if (!cardDetailsNetworkData.hexCredential.isNullOrEmpty()) {
                                DallanexLogger.i("getSignatureDataBytes", "Hex Credential Found For Overlay Reader")
                                manufactureData.virtualCardHex = cardDetailsNetworkData.hexCredential
                            } else {
                                DallanexLogger.i("getSignatureDataBytes", "Virtual Card Details Found For Overlay Reader")
                                manufactureData.virtualCardHex = cardDetailsNetworkData.virtualCard
                            }
                            manufactureData.bitCount = cardDetailsNetworkData.bitCount.toInt()
                            readerCredentialBytes = readerSpecificData?.getManufactureSpecificDataBytes(manufactureData)
                        } else {
                            DallanexLogger.i("getReaderCredentials", "Reader Type : Overlay :No card credential found for sourceGuid : $sourceGuidHex")
                            readerCredentialBytes = null
                        }
                    } else {
                        readerCredentialBytes = readerSpecificData?.getManufactureSpecificDataBytes(manufactureData)
                    }
                    // Final layout: TLV 14, TLV 6, TLV 3, then reader credential bytes only when
                    // the encoder produced them.
                    if (readerCredentialBytes != null) {
                        DallanexLogger.i("getEncryptedSecureBytes", "Reader Credentials Hex : $readerCredentialBytes")
                        formattedSignature = KSReaderManufactureDataHelper.concatThreeByteArray(cryptographicTLV, combineEncryptedDataBytes, readerCredentialBytes)
                    } else {
                        formattedSignature = KSReaderManufactureDataHelper.concatTwoByteArray(cryptographicTLV, combineEncryptedDataBytes)
                    }
                    DallanexLogger.i("getEncryptedSecureBytes", "Secure Data Hex : $formattedSignature")
                } else {
                    DallanexLogger.i("getEncryptedSecureBytes", "Value Of Obfuscated Guid is null. ")
                }
            } else {
                //Facility key not found for decryption.
                DallanexLogger.e("getEncryptedSecureBytes", "Facility key not found for decryption.")
            }
            DallanexLogger.i("getSignatureDataBytes", "Secure Bytes : $formattedSignature")
        } else {
            // Reached when the nonce or the facility identifier TLV is absent; formattedSignature
            // is still null at this point.
            DallanexLogger.i("getSignatureDataBytes", "Nonce :" + pkocReaderValidationMetaData.nonce + "Facility Key identifier : " + pkocReaderValidationMetaData.facilityIdentifier)
        }
        return formattedSignature!!
    }
}
