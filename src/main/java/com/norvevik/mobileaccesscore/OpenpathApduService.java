/*
 * Emulates an NFC card through host card emulation, answering one command APDU at a time. A reader
 * first sends the fixed select command, which gets a success status. It then sends a handshake
 * starting with 0x01 that carries a reader id and an environment character. These are matched
 * against per-user preference files; on a match the user's NFC credential configures a new
 * CardSession and the reply carries the mobile id and opal. Every later command goes to that
 * stored session, and any unmatched or failed step returns the one-byte failure response.
 */
package com.norvevik.mobileaccesscore;

import android.content.Context;
import android.content.SharedPreferences;
import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;

import com.norvevik.mobileaccesscore.helium.MobileNfcCredential;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class OpenpathApduService extends HostApduService {

    public static final byte[] SELECT_COMMAND = new byte[]{
            (byte) 0x00, (byte) 0xa4, (byte) 0x04, (byte) 0x00, (byte) 0x07, (byte) 0xf0,
            (byte) 0xab, (byte) 0xcd, (byte) 0xef, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00
    };
    /**
     * The ISO 7816 success status word, sent only in reply to the select command.
     */
    public static final byte[] SUCCESS_RESPONSE = new byte[]{(byte) 0x90, (byte) 0x00};
    public static final byte[] FAILURE_RESPONSE = new byte[]{(byte) 0xff};
    /**
     * Null until the first matching handshake; each later handshake replaces it.
     */
    public CardSession session;

    /**
     * Reads two hex digits per output byte, so "0a1F" gives {0x0a, 0x1f}; an odd final character
     * is dropped, and non-hex digits throw NumberFormatException.
     */
    public static byte[] hexToBytes(String s) {
        int len = s.length() / 2;
        byte[] data = new byte[len];
        for (int i = 0; i < len; i++) {
            data[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }

    public OpenpathApduService() {
        OpenpathLogging.v("apdu service started");
    }

    /**
     * Does nothing, so the session survives deactivation until a new handshake replaces it.
     */
    @Override
    public void onDeactivated(int reason) {
    }

    @Override
    public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
        // Rejects empty input before commandApdu[0] is read.
        if (commandApdu == null || commandApdu.length == 0) {
            return FAILURE_RESPONSE;
        }
        if (Arrays.equals(SELECT_COMMAND, commandApdu)) {
            return SUCCESS_RESPONSE;
        } else if (commandApdu[0] == (byte) 0x01) {
            // The handshake needs bytes 0 to 5: the command byte, a four-byte reader id and the
            // environment byte.
            if (commandApdu.length < 6) {
                return FAILURE_RESPONSE;
            }
            // Little-endian: bytes 1 to 4 of 0x01, 0x02, 0x00, 0x00 give reader id 0x0201 = 513.
            int readerId = (0xff & commandApdu[4]) << 24 |
                    (0xff & commandApdu[3]) << 16 |
                    (0xff & commandApdu[2]) << 8 |
                    (0xff & commandApdu[1]);
            char env = (char) commandApdu[5];
            OpenpathLogging.v("nfc received mobile handshake request from reader " + readerId + " in env " + env);

            try {
                // Comma-separated list of opals; the empty default splits to one empty string,
                // which is skipped.
                String userOpals = getSharedPreferences(OpenpathForegroundService.PREFERENCES_NAME, Context.MODE_PRIVATE).getString("userOpals", "");
                String[] opals = userOpals.split(",");
                for (String userOpal : opals) {
                    if (userOpal.isEmpty()) {
                        continue;
                    }
                    // Each user has a separate preferences file named after the base name plus "-"
                    // and the opal.
                    SharedPreferences sharedPreferences = getSharedPreferences(OpenpathForegroundService.PREFERENCES_NAME + "-" + userOpal, Context.MODE_PRIVATE);
                    int mobileId = sharedPreferences.getInt("mobileId", -1);
                    String env2 = sharedPreferences.getString("env", "");
                    String readerIds = sharedPreferences.getString("readerIds", "");
                    OpenpathLogging.v("nfc env " + env2 + " user opal " + userOpal + " reader ids " + readerIds);
                    // The user is kept only if its stored environment and the received character
                    // belong to the same one of PROD, PRODEU1 or DEV.
                    if (!(env2.equals(Environment2.PROD.env()) && env == Environment2.PROD.advChar())
                            && !(env2.equals(Environment2.PRODEU1.env()) && env == Environment2.PRODEU1.advChar())
                            && !(env2.equals(Environment2.DEV.env()) && env == Environment2.DEV.advChar())) {
                        continue;
                    }
                    String[] rid = readerIds.split(",");
                    for (String r : rid) {
                        if (r.isEmpty()) {
                            continue;
                        }
                        // The first user and reader id that match end the search by returning the
                        // response.
                        int rInt = Integer.parseInt(r);
                        if (rInt != readerId) {
                            continue;
                        }
                        // send mobile opal and mobile id
                        String mobileOpal = userOpal + ":mobile:" + mobileId;
                        CredentialProvider credentialProvider = new CredentialProvider(this);
                        MobileNfcCredential credential = credentialProvider.loadNfcCredential(userOpal);
                        this.session = new CardSession();
                        // The app id is parsed as base-16 text, and the read key and file data are
                        // decoded from hex.
                        this.session.configure(Integer.parseInt(credential.appId, 16), credential.fileNumber, hexToBytes(credential.appReadKey), hexToBytes(credential.fileData));
                        OpenpathLogging.v("nfc sending mobile handshake response with opal " + mobileOpal);
                        // Uses the platform default charset.
                        byte[] msg = mobileOpal.getBytes();
                        // Layout: 00 04, the mobile id big-endian in bytes 2 to 5, a one-byte
                        // length, then the text. A missing mobileId defaults to -1, which gives FF
                        // FF FF FF and an opal ending ":mobile:-1". The length is cast to a byte,
                        // so a length above 255 is kept modulo 256.
                        byte[] response = new byte[7 + msg.length];
                        response[0] = (byte) 0x00;
                        response[1] = (byte) 0x04;
                        response[2] = (byte) (mobileId >> 24);
                        response[3] = (byte) (mobileId >> 16);
                        response[4] = (byte) (mobileId >> 8);
                        response[5] = (byte) mobileId;
                        response[6] = (byte) msg.length;
                        System.arraycopy(msg, 0, response, 7, msg.length);
                        return response;
                    }
                }
            } catch (InvalidKeyException | InvalidAlgorithmParameterException | KeyStoreException | NoSuchAlgorithmException | NoSuchProviderException | CertificateException | UnrecoverableKeyException | IllegalBlockSizeException | BadPaddingException | NoSuchPaddingException | IOException e) {
                // Credential or key loading errors are logged, and control falls through to the
                // failure response.
                OpenpathLogging.e("failed to load nfc data for nfc service", e);
            }
        } else {
            // Commands other than select and handshake go to the session; with no session, or a
            // null reply from it, the reader gets the failure response.
            if (this.session != null) {
                byte[] sessionResponse = this.session.processCommand(commandApdu);
                if (sessionResponse != null) {
                    return sessionResponse;
                }
            }
        }

        return FAILURE_RESPONSE;
    }
}
