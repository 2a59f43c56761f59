package com.oblevex.justinmobile.obscured

import androidx.annotation.VisibleForTesting
import com.oblevex.justinmobile.sdk.util.commons.util.logger.ILogger
import com.oblevex.justinmobile.sdk.util.commons.util.logger.LoggerFactory
import java.security.SecureRandom
import kotlin.experimental.and

/**
 * This class implements the Security Protocol Layer (SSP).  This layer relies on a state machine to track the
 * session handshake.  Its objective is to receive packets, process them and deliver different packets back based
 * on their content.
 */
internal class SspLayer(internal var justinManager: JustinManager) {

    private val logger: ILogger = LoggerFactory.getLogger(this::class.java)

    // The state machine that rules the interaction state of the layer
    private val stateMachine: StateMachine<SessionHandler>?

    /**
     * This enum describes the states used for the state machine related to communications, used
     * for both outbound and inbound transmissions.
     */
    enum class SspState : StateInfo {
        /**
         * The default state, used when waiting for new incoming packets
         */
        READY,

        /**
         * This state is used after answering SSPOpenSessionStep1, while waiting
         * for an incoming SSPOpenSessionStep2 packet.
         */
        AUTH_STEP_1,

        /**
         * This state is used when the session has been authenticated.
         */
        IN_SESSION;

        override fun getName() = toString()
    }

    /**
     * This enum describes the events used as triggers for the state machine related to communications,
     * used for both outbound and inbound transmissions.
     */
    enum class SspEvent : EventInfo {
        /**
         * This event represents having completed Authentication Step-1, and causes the
         * transition to AUTH_STEP_1.
         */
        OpenSessStep1,

        /**
         * This event represents having completed Authentication Step-2, and causes the
         * transition to IN_SESSION.
         */
        OpenSessCompleted,

        /**
         * This event represents having found an unexpected error during authentication, and causes
         * the transition back to READY.
         */
        OpenSessError;

        override fun getName() = toString()
    }

    /**
     * This class acts as the StateHandler for the Communications state machine.
     */
    internal inner class SessionHandler : StateHandler()

    // Key to be used with the current session
    private var sessionKey: ByteArray? = null

    // Current Initialization Vector for AES
    private val iv = ByteArray(16) { 0 }

    // Random challenges exchanged while opening the session
    private var randomA: ByteArray? = null
    private var randomB: ByteArray? = null

    internal var random = SecureRandom()

    // Handler holding the current state of the session
    private val sessionHandler: SessionHandler?

    init {
        logger.debug("Initializing Acme Security Protocol layer")

        // Build the state machine driving the session handshake
        stateMachine = StateBuilder.from(SspState.READY)
                .transitions( // Move to other states
                        StateBuilder.from(SspEvent.OpenSessStep1)
                                .to(SspState.AUTH_STEP_1)
                                .transitions(
                                        StateBuilder.from(SspEvent.OpenSessError)
                                                .to(SspState.READY)
                                                .transitions(),
                                        StateBuilder.from(SspEvent.OpenSessCompleted)
                                                .goTo(SspState.IN_SESSION)
                                )
                ).build(TransitionListener())

        // StateHandler
        sessionHandler = SessionHandler()

        // Attach the state machine to the StateHandler
        stateMachine!!.attach(sessionHandler)

        logger.debug("Acme Security Protocol layer initialized")
    }

    /**
     * This method is used to encrypt data according to the SSP protocol.  This is a critical component of it
     *
     * @param data    the data to be encrypted
     *
     * @return a byte array with the encrypted representation of the data
     */
    private fun encrypt(data: ByteArray?): ByteArray {
        try {
            return AesCipher.encrypt(data!!, sessionKey, iv, AesCipher.CipherMode.CBC, AesCipher.CipherPadding.NoPadding)
        } catch (aesEx: Exception) {
            // Here it's OK to blend all the exceptions, because any problem is going to make us drop the
            // conversation altogether.
            throw SspException("SSP Error - encrypt error")
        }

    }

    // Exposes the padding for the unit tests of the SSP layer
    @VisibleForTesting
    fun padForTesting(data: ByteArray?) = pad(data)

    /**
     * This method is used to process a packet according to the SSP protocol.  This is a critical component
     *
     * @param incomingPacket the raw packet received from the BLE layer of the SDK
     * @return the response packet
     */
    fun processPacket(incomingPacket: ByteArray): ByteArray {
        val completePacket: ByteArray
        var strippedContents: ByteArray

        logger.debug("SSP layer, treating packet: " + ByteUtils.toHexString(incomingPacket))

        // Now treat our packet

        // Do we have a complete packet?
        if (incomingPacket.size < 2) {
            throw SspException("SSP Error - Invalid SSP packet size")
        }

        // Are we encrypted or not?
        val packetIsEncrypted = incomingPacket[0] and (1 shl 1).toByte() == (1 shl 1).toByte()

        if (packetIsEncrypted) {


            val encryptedContents = incomingPacket.copyOfRange(1, incomingPacket.size)
            try {
                val decrypted = try {
                    AesCipher.decrypt(encryptedContents, sessionKey, iv, AesCipher.CipherMode.CBC, AesCipher.CipherPadding.NoPadding)
                } catch (aesEx: Exception) {
                    throw SspException("SSP Error - decrypt error")
                }
                completePacket = ByteArray(incomingPacket.size)
                completePacket[0] = incomingPacket[0]
                System.arraycopy(decrypted, 0, completePacket, 1, decrypted.size)
            } catch (aesEx: Exception) {
                // Here it's OK to blend all the exceptions, because any problem is going to make us drop the
                // conversation altogether.
                throw SspException("SSP Error - Cannot decrypt package")
            }

            // Now we have the decrypted contents, so recalculate the IV
            System.arraycopy(incomingPacket, incomingPacket.size - 16, iv, 0, 16)

            // And now we need to strip the header and CRCs, for convenience

            // Strip the padding
            val rawIncomingBytes: ByteArray
            var originalPacketSize = completePacket.size
            originalPacketSize--
            while (originalPacketSize >= 0 && completePacket[originalPacketSize].toInt() == 0) {
                originalPacketSize--
            }
            if (completePacket[originalPacketSize].toInt() == -128) {
                originalPacketSize--
            }
            rawIncomingBytes = completePacket.copyOf(originalPacketSize + 1)

            // Verify CRC
            val crc = ByteArray(2)
            System.arraycopy(rawIncomingBytes, rawIncomingBytes.size - 2, crc, 0, 2)
            val deHeaderedDecrypted = ByteArray(rawIncomingBytes.size - 3)
            System.arraycopy(rawIncomingBytes, 1, deHeaderedDecrypted, 0, rawIncomingBytes.size - 3)
            val calculatedCRC = computeCrc(deHeaderedDecrypted)
            for (i in 0..1) {
                if (crc[i] != calculatedCRC[i]) {
                    logger.error("SSP layer, incorrect CRC: ReceivedCrc " + HexUtil.toHex(crc) +
                            ", - calculatedCRC: " + HexUtil.toHex(calculatedCRC) +
                            " - receivedContent: " + HexUtil.toHex(deHeaderedDecrypted))
                    throw SspException("SSP Error - Invalid CRC")
                    // No need to do anything else, just drop it
                }
            }
            strippedContents = rawIncomingBytes.copyOf(rawIncomingBytes.size - 2)
        } else {
            // Just use the whole packet for incoming contents
            strippedContents = incomingPacket
        }

        // If we are control packet...
        val completedPacket: ByteArray
        if (strippedContents[0] and 0x1.toByte() == (1 shl 0).toByte()) {
            // What kind of control packet is this?
            val strippedContentsOpCode : Byte = strippedContents[1]
            when (strippedContentsOpCode.toInt()) {
                0 // SSPError
                -> throw SspException("SSP Error - Received SSPError Control packet")
                // SSPOpenSessionStep1
                1 -> {
                    // This control packet is only valid if the state machine is in the READY state
                    var currentState = sessionHandler!!.getState() as SspState
                    if (currentState != SspState.READY) {
                        throw SspException("SSP Error - Inconsistent machine state")
                    }
                    // Shouldn't be an encrypted packet
                    if (packetIsEncrypted) {
                        throw SspException("SSP Error - SSPOpenSessionStep1 shouldn't have been encrypted")
                    }

                    // Ask the manager for the shared key...
                    sessionKey = justinManager.getKey()

                    // Once we have stored the key let's generate our random number
                    val newRandomB = ByteArray(16)
                    randomB = newRandomB
                    random.nextBytes(newRandomB)

                    val currentPacket = ByteArray(17)
                    currentPacket[0] = 1
                    System.arraycopy(randomB!!, 0, currentPacket, 1, randomB!!.size)
                    val crc = computeCrc(currentPacket)
                    logger.debug("SSP layer, Step 1, crc: " + ByteUtils.toHexString(crc))

                    val fullPacket = ByteArray(19)
                    System.arraycopy(currentPacket, 0, fullPacket, 0, 17)
                    System.arraycopy(crc, 0, fullPacket, 17, 2)

                    // Let's encrypt with our KEY
                    val padded = pad(fullPacket)

                    val encrypted = encrypt(padded)
                    System.arraycopy(encrypted, encrypted.size - 16, iv, 0, 16)
                    logger.debug("SSP layer, Step 1, IV is now: " + HexUtil.toHex(iv))

                    // And build the completed packet
                    completedPacket = ByteArray(33)
                    completedPacket[0] = 3
                    System.arraycopy(encrypted, 0, completedPacket, 1, encrypted.size)

                    // So everything seems legal, lets change state
                    try {
                        stateMachine!!.fire(SspEvent.OpenSessStep1, sessionHandler)
                    } catch (e: Exception) {
                        throw SspException("SSP Error - SSPSetKeyValue shouldn't have been encrypted")
                    }

                }
                // SSPOpenSessionStep2
                2 -> {
                    // This control packet is only valid if the state machine is in the AUTH_STEP_1 state
                    val currentState = sessionHandler!!.getState() as SspState
                    if (currentState != SspState.AUTH_STEP_1) {
                        throw SspException("SSP Error - Inconsistent machine state")
                    }
                    // Should be an encrypted packet
                    if (!packetIsEncrypted) {
                        throw SspException("SSP Error - SSPOpenSessionStep2 should've been encrypted")
                    }

                    // RandomA takes the 16 bytes starting at offset 2
                    randomA = ByteArray(16)
                    System.arraycopy(strippedContents, 2, randomA, 0, 16)

                    // Obtain RandomB', and check it matches our RandomB shifted to the right
                    val receivedShiftedRightRandomB = ByteArray(16)
                    System.arraycopy(strippedContents, 18, receivedShiftedRightRandomB, 0, 16)

                    val calculatedShiftedRightRandomB = ByteUtils.shift(randomB!!, ShiftUtil.ShiftDirection.RIGHT)

                    for (i in 0..15) {
                        if (calculatedShiftedRightRandomB!![i] != receivedShiftedRightRandomB[i]) {
                            throw SspException("SSP Error - RandomB' mismatch")
                            // No need to do anything else, just drop it
                        }
                    }
                    // So RandomB' is correct!  Let's build our RandomA' packet and send it along

                    val shiftedRightRandomA = ByteUtils.shift(randomA!!, ShiftUtil.ShiftDirection.RIGHT)!!

                    val currentPacket = ByteArray(17)
                    currentPacket[0] = 2
                    System.arraycopy(shiftedRightRandomA, 0, currentPacket, 1, shiftedRightRandomA.size)

                    val crc = computeCrc(currentPacket)
                    logger.debug("SSP layer, Step 2, crc: " + HexUtil.toHex(crc))

                    val fullPacket = ByteArray(19)
                    System.arraycopy(currentPacket, 0, fullPacket, 0, 17)
                    System.arraycopy(crc, 0, fullPacket, 17, 2)

                    // Let's encrypt with our KEY
                    val padded = pad(fullPacket)

                    val encrypted = encrypt(padded)
                    System.arraycopy(encrypted, encrypted.size - 16, iv, 0, 16)
                    logger.debug("SSP layer, Step 2, IV is now: " + HexUtil.toHex(iv))

                    // And build the completed packet
                    completedPacket = ByteArray(33)
                    completedPacket[0] = 3
                    System.arraycopy(encrypted, 0, completedPacket, 1, encrypted.size)

                    // So everything seems legal, lets change state
                    try {
                        stateMachine!!.fire(SspEvent.OpenSessCompleted, sessionHandler)
                    } catch (e: Exception) {
                        throw SspException("SSP Error - SSPSetKeyValue shouldn't have been encrypted")
                    }
                    // Remember, now that we're here, it's time to generate the session key

                    // We build the sessionkey with the algorithm mandated by the protocol
                    val sessionKey = ByteArray(16)
                    System.arraycopy(randomA!!, 0, sessionKey, 0, 4)
                    System.arraycopy(randomB!!, 0, sessionKey, 4, 4)
                    System.arraycopy(randomA!!, 12, sessionKey, 8, 4)
                    System.arraycopy(randomB!!, 12, sessionKey, 12, 4)
                    this.sessionKey = sessionKey
                }
                // SSPSetKeyValue
                3 -> {
                    val currentState = sessionHandler!!.getState() as SspState
                    if (currentState != SspState.IN_SESSION) {
                        throw SspException("SSP Error - Inconsistent machine state")
                    }
                    // Should be encrypted
                    if (!packetIsEncrypted) {
                        throw SspException("SSP Error - SSPSetKeyValue should've been encrypted")
                    }
                    // The new key starts at offset 3 of the packet

                    // So let's save locally
                    System.arraycopy(strippedContents, 3, sessionKey, 0, 16)

                    // Then answer with the opcode followed by its 2-byte CRC
                    val currentPacket = byteArrayOf(3)
                    val crc = computeCrc(currentPacket)
                    val fullPacket = ByteArray(1 + 2)
                    System.arraycopy(currentPacket, 0, fullPacket, 0, 1)
                    System.arraycopy(crc, 0, fullPacket, 1, 2)

                    // Let's encrypt with our KEY
                    val padded = pad(fullPacket)

                    val encrypted = encrypt(padded)
                    System.arraycopy(encrypted, encrypted.size - 16, iv, 0, 16)
                    logger.debug("SSP layer, SetKeyValue, IV is now: " + HexUtil.toHex(iv))

                    // And build the completed packet
                    completedPacket = ByteArray(1 + encrypted.size)
                    completedPacket[0] = 3
                    System.arraycopy(encrypted, 0, completedPacket, 1, encrypted.size)
                }
                // SSPNegotiateParams
                4 -> {
                    // Shouldn't be encrypted
                    if (packetIsEncrypted) {
                        throw SspException("SSP Error - SSPSetKeyValue shouldn't have been encrypted")
                    }
                    // So let's build our packet...
                    val responsePacket = byteArrayOf(1, 4, 1, 2)
                    // Like this
                    completedPacket = responsePacket
                }
                else -> throw SspException("SSP Error - Unknown Control OpCode 0x" + HexUtil.toHex(strippedContentsOpCode))
            }
        } else {
            // If we are otherwise,

            // Encrypted data should only be accepted while in a session
            if (packetIsEncrypted && sessionHandler!!.getState() != SspState.IN_SESSION) {
                throw SspException("SSP Error - Encrypted data received without a session in progress")
                // No need to do anything else, just drop it
            }
            // Hand the data over to the manager and wrap its answer; an encrypted request gets its answer
            // CRC-tagged, padded and encrypted

            // Onto the packet's contents...
            if (packetIsEncrypted) {
                val opCode = strippedContents[0]
                val dataBytes = strippedContents.copyOfRange(1, strippedContents.size)
                val decryptedData = justinManager.transform(dataBytes, true)
                strippedContents = ByteArray(decryptedData.size + 2)
                System.arraycopy(decryptedData, 0, strippedContents, 0, decryptedData.size)
                val crc = computeCrc(decryptedData)
                System.arraycopy(crc, 0, strippedContents, decryptedData.size, 2)
                val padded = pad(strippedContents)
                val encrypted = encrypt(padded)
                System.arraycopy(encrypted, encrypted.size - 16, iv, 0, 16)
                logger.debug("SSP layer, encrypted data processing, IV is now: " + HexUtil.toHex(iv))
                completedPacket = ByteArray(1 + encrypted.size)
                completedPacket[0] = opCode
                System.arraycopy(encrypted, 0, completedPacket, 1, encrypted.size)
            } else {
                val opCode = strippedContents[0].toInt()
                val dataBytes = strippedContents.copyOfRange(1, strippedContents.size)
                val transformation = justinManager.transform(dataBytes, false)
                completedPacket = ByteArray(1 + transformation.size)
                completedPacket[0] = opCode.toByte()
                System.arraycopy(transformation, 0, completedPacket, 1, transformation.size)
            }
        }
        // Let's send the packet...
        logger.debug("SSP layer, responding packet: " + ByteUtils.toHexString(completedPacket))
        return completedPacket
    }

    companion object {

        /**
         * This routine is in charge of calculating the CRC-CCITT value for a buffer,
         * encapsulating the correct endianness
         *
         * @param data the data to be calculated for the CRC
         *
         * @return a 2-byte array with the CRC in little-endian order
         */
        private fun computeCrc(data: ByteArray): ByteArray {

            var crc = 0x6363

            // Processed one nibble at a time, low nibble first
            for (b in data) {
                val lowNibbleCrc = (crc shr 4) xor (((crc xor b.toInt()) and 0xF) * 0x1081)
                crc = (lowNibbleCrc shr 4) xor ((((b.toInt() shr 4) xor lowNibbleCrc) and 0xF) * 0x1081)
            }

            val calculatedCRCBytes = ByteArray(2)
            crc = 0xFFFF and crc
            calculatedCRCBytes[0] = (crc and 0xFF).toByte()
            calculatedCRCBytes[1] = (crc and 0xFF00 shr 8 and 0xFF).toByte()

            return calculatedCRCBytes
        }

        private fun pad(originalData: ByteArray?): ByteArray? {
            val paddedData: ByteArray?

            if (originalData!!.size % 16 != 0) {
                // We need to actually pad, finding the next integral number of blocks
                // subtracting the length of the smaller array to get the size of the pad, then adding the length of the original array
                paddedData = ByteArray(16 - originalData.size % 16 + originalData.size)
                paddedData.fill(0)
                System.arraycopy(originalData, 0, paddedData, 0, originalData.size)
                paddedData[originalData.size] = -128
            } else {
                // We need to build a full block of padding
                val paddingBlock = ByteArray(16)
                paddingBlock.fill(0)
                paddingBlock[0] = -128
                paddedData = HexUtil.concat(originalData, paddingBlock)
            }
            return paddedData
        }
    }
}
