/*
 * Builds encrypted payloads for reader locks: a security token and the unlock and reset server
 * commands, all encrypted as hex through encryptAuthData under a per-device site key. The token
 * mixes the current date, device id, cardholder id, a random temporary key and a calendar-based
 * counter. The server commands are wrapped in a JSON body, and that body is returned as hex.
 */
package com.dallanex.kastlesdk.telmetia.servercommand;

import android.util.Base64;

import com.dallanex.kastlesdk.telmetia.touring.KSTelmetiaTouringHelper;
import com.dallanex.kastlesdk.ble.dallanex.util.KSReaderScanHelper;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.ble.pkoc.KSPKOCCredentialsHelper;
import com.dallanex.kastlesdk.logger.utility.DallanexLogger;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.Utils;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class KSServerCommandUtils {


    /**
     * Takes and returns hex strings. The key is Base64-decoded only when it reads as Base64 and is
     * under 60 characters; otherwise it is parsed as hex. For example, a 32-byte key is 44 Base64
     * characters or 64 hex characters. The decoded key must be 16, 24 or 32 bytes long, or cipher
     * init throws.
     */
    public static String encryptAuthData(String unencryptedData, String siteKey) throws Exception {
        final String TAG = "TAG";
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        // The IV is this freshly allocated array of 16 zero bytes.
        byte[] iv = new byte[16];

        byte[] siteKeyByteArray = (KSTelmetiaTouringHelper.isBase64EncodeString(siteKey) && siteKey.length() < 60
                ? android.util.Base64.decode(siteKey.getBytes(), android.util.Base64.DEFAULT)
                : KSTelmetiaTouringHelper.hexStringToByteArray(siteKey));
        byte[] authDataByteArray = KSTelmetiaTouringHelper.hexStringToByteArray(unencryptedData.toLowerCase());

        SecretKeySpec secretKeySpec = new SecretKeySpec(siteKeyByteArray, "AES");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
        byte[] encryptedBytes = cipher.doFinal(authDataByteArray, 0, authDataByteArray.length);

        // Only as many encrypted bytes as the input had are kept, which drops what PKCS5 padding
        // added. A 16-byte input encrypts to 32 bytes, and the first 16 are returned as 32 hex
        // characters.
        byte[] responeValue = new byte[authDataByteArray.length];
        System.arraycopy(encryptedBytes, 0, responeValue, 0, authDataByteArray.length);

        String encryptedData = KSTelmetiaTouringHelper.bytesToHexString(responeValue);
        KSLogger.d(null, TAG, "Encrypted data is : " + encryptedData);

        return encryptedData;
    }


    /**
     * Counts seconds on a simplified calendar from 2021, with day and month added as one-based
     * offsets. Example: 2021-01-01 00:00:00 gives 0 + 1 + 31 = 32 days, and 32 × 86400 = 2,764,800
     * seconds.
     */
    public static long getCounter(LocalDateTime localDateTime) {
        int year = localDateTime.getYear();
        int month = localDateTime.getMonthValue();
        int day = localDateTime.getDayOfMonth();
        int hour = localDateTime.getHour();
        int minutes = localDateTime.getMinute();
        int seconds = localDateTime.getSecond();

        // every month counts as 31 days and every year as 12 such months
        long numberOfDaysSince2021 = (year - 2021) * 372L + day + month * 31;
        long numberOfHoursSince2021 = numberOfDaysSince2021 * 24;
        long numberOfMinutesSince2021 = numberOfHoursSince2021 * 60;
        long numberOfSecondsSince2021 = numberOfMinutesSince2021 * 60;

        return numberOfSecondsSince2021 + seconds + hour * 60L * 60 + minutes * 60L;
    }



    /**
     * Concatenates hex fields, encrypts them under siteKey and returns the ciphertext as hex, or
     * null if encryption throws. The spaces in the template only separate fields and are stripped
     * before encryption.
     */
    public static String generateSecurityToken(String duid, String siteKey, String tempKey, int cardholderId) {
        String issueDate = KSReaderScanHelper.bytesToHexString(Utils.formatDate(System.currentTimeMillis(), "yyyyMMddHHmmssSSS")
                .getBytes(StandardCharsets.UTF_8)).replace("-", "");

        // The four counter bytes are then swapped end for end. The example counter 2,764,800
        // prints as 002A3000 and becomes 00302A00.
        String counterHex = String.format("%08X", getCounter(LocalDateTime.now()));

        // counter bytes in reverse order
        String reversedCounter = counterHex.substring(6, 8) + counterHex.substring(4, 6)
                + counterHex.substring(2, 4) + counterHex.substring(0, 2);

        String securityToken = ("000000 " + issueDate + " " + duid.toLowerCase() + " "
                + String.format(Locale.US, "%032d", cardholderId) + " 30303030 " + tempKey + " " + reversedCounter
                + " 00000000").replace(" ", "");
        try {
            securityToken = encryptAuthData(securityToken, siteKey);
        } catch (Exception e) {
            DallanexLogger.e(KSTelmetiaTouringHelper.TAG + ": generateSecurityToken ", e.getMessage());
            return null;
        }
        return securityToken;
    }

    /**
     * num falls in [10000000, Integer.MAX_VALUE), so it has eight to ten digits. It is then
     * zero-padded to 64 decimal characters.
     */
    public static String getTempKey() {
        SecureRandom random = new SecureRandom();
        int MIN_RANGE = 10000000;
        int num = random.nextInt(Integer.MAX_VALUE - MIN_RANGE);
        num += MIN_RANGE;
        String value= String.format(Locale.US, "%064d",num);
        return value;
    }

    /**
     * Returns null both when no key map exists and when duid has no entry.
     */
    public static String getTelmetiaSiteKey(String duid) {
        Map<String, String> telmetiaSiteKeys = KSBLEServiceDataModel.getInstance().getTelmetiaSiteKeys();
        return telmetiaSiteKeys != null&&telmetiaSiteKeys.containsKey(duid) ? telmetiaSiteKeys.get(duid) : null;
    }

        /**
         * The plaintext is one 16-byte block: the sequence number in big-endian order, then bytes
         * 4 to 7 of serial. serial needs at least eight bytes, or the array build throws before
         * the try.
         */
        public static String getServerCommand(byte[] serial,String siteKey,short seq){
        byte[] sequence=new byte[]{
                (byte)(seq>>8),
                (byte)seq
        };
        byte[] unencryptedData=new byte[]{
                (byte)0x08,
                sequence[0],
                sequence[1],
                serial[4],
                serial[5],
                serial[6],
                serial[7],
                (byte)0x11,
                (byte)0x05,
                (byte)0x01,
                (byte)0,
                (byte)0,
                (byte)0,
                (byte)0,
                (byte)0,
                (byte)0

        };
        String serverCommand="";
            try {
                serverCommand= KSReaderScanHelper.bytesToHexString(
                        KSPKOCCredentialsHelper.hexStringToByteArray(
                                        encryptAuthData(KSReaderScanHelper.bytesToHexString(unencryptedData),siteKey)
                                ));

                // The ciphertext becomes the single entry of svrCmds, and the JSON text itself is
                // returned as hex of its UTF-8 bytes.
                String json_body="{\"svrCmds\":[\"{servercommand}\"]}".replace("{servercommand}",serverCommand);
                serverCommand= KSReaderScanHelper.bytesToHexString(json_body.getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Encryption failures surface unchecked here, whereas generateSecurityToken
                // returns null instead.
                throw new RuntimeException(e);
            }

        return  serverCommand;
    }

    /**
     * Uses the same layout as getServerCommand, but the sequence is fixed at 0x0001 and the byte
     * at offset 7 differs.
     */
    public static String resetServerCommand(byte[] serial,String siteKey){
        byte[] unencryptedData=new byte[]{
                (byte)0x08,
                (byte)0x0,
                (byte)0x01,
                serial[4],
                serial[5],
                serial[6],
                serial[7],
                (byte)0xf4,
                (byte)0x01,
                (byte)0x01,
                (byte)0,
                (byte)0,
                (byte)0,
                (byte)0,
                (byte)0,
                (byte)0

        };
        String serverCommand="";
        try {
            serverCommand= KSReaderScanHelper.bytesToHexString(
                    KSPKOCCredentialsHelper.hexStringToByteArray(
                            encryptAuthData(KSReaderScanHelper.bytesToHexString(unencryptedData),siteKey)
                    ));

            String json_body="{\"svrCmds\":[\"{servercommand}\"]}".replace("{servercommand}",serverCommand);
            serverCommand= KSReaderScanHelper.bytesToHexString(json_body.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return  serverCommand;
    }

}
