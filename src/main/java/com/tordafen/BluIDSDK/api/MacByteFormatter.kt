/*
 * Formats one byte as exactly two lowercase hex digits, e.g. for MAC address parts.
 */
package com.tordafen.BluIDSDK.api

object MacByteFormatter : (Byte) -> String {
    /**
     * Negative bytes print unsigned, so -1 gives "ff"; 10 gives "0a".
     */
    override fun invoke(b: Byte): String = "%02x".format(b)
}
