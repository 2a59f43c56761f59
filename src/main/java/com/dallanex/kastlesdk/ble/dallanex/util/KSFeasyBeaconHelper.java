/*
 * Builds a BLE scan filter keyed on company ID 0x4C manufacturer data that carries one fixed
 * 16-byte UUID, and parses raw scan-record bytes for an iBeacon marker to fill a
 * KSFeasyBeaconDevice with major, minor, a derived VObjectId and the proximity UUID. The two
 * static methods share no state and can be called in any order.
 */
package com.dallanex.kastlesdk.ble.dallanex.util;

import android.bluetooth.le.ScanFilter;

import com.dallanex.kastlesdk.ble.model.KSFeasyBeaconDevice;
import com.dallanex.kastlesdk.ble.pkoc.KSPKOCCredentialsHelper;
import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.logger.utility.DallanexLogger;

import java.util.Arrays;
import java.util.UUID;

public class KSFeasyBeaconHelper {

    /**
     * Get the feasy beacon scan filter.
     *
     * @return An instance of {@link ScanFilter}
     */
    public static ScanFilter getFeasyBeaconScanFilter() {
        ScanFilter.Builder builder = new ScanFilter.Builder();
        // Data and mask have the same length; setManufacturerData compares only the bytes whose
        // mask is set, so the zeroed bytes outside the UUID match anything.
        byte[] manufacturerData = new byte[23];
        byte[] manufacturerDataMask = new byte[23];
        byte[] manufacturerId = KSPKOCCredentialsHelper.getBytesFromGUID(UUID.fromString("FAAABDCA-1CD2-4084-9985-D47AC0CDD4B8"));

        // The UUID fills offsets 2 to 17, after two leading bytes that stay zero and unmasked.
        System.arraycopy(manufacturerId, 0, manufacturerData, 2, 16);

        // Only the 16 UUID bytes are matched
        Arrays.fill(manufacturerDataMask, 2, manufacturerDataMask.length - 5, (byte) 0xFF);
        // The mask end 23 - 5 = 18 is exclusive, so indices 2 to 17 are masked; a record must
        // carry company ID 0x4C and exactly this UUID to pass.
        builder.setManufacturerData(0x4C, manufacturerData, manufacturerDataMask);
        return builder.build();
    }

    /**
     * Determines whether a scanned BLE device is an iBeacon and returns a {@link KSFeasyBeaconDevice} instance with parsed data.
     *
     * @param scannedDeviceBytes  byte array of the scanned device.
     * @return An instance of {@link KSFeasyBeaconDevice} containing parsed iBeacon information.
     */
    public static KSFeasyBeaconDevice getParsedFeasyBeaconData(byte[] scannedDeviceBytes) {
        // The default result has isBeacon false and is returned as is when no marker is found.
        KSFeasyBeaconDevice feasyBeaconDevice = new KSFeasyBeaconDevice();
        feasyBeaconDevice.setIsBeacon(false);

        // The marker pair is read at startPosition + 2 and + 3, so starts 2 to 5 look for it at
        // record indices 4 to 7.
        int startPosition = 2; // Start from the third byte
        int endPosition = 5; // Last start offset to check

        // Ends at the first match or after start 5; for example, a marker at indices 6 and 7 gives
        // start 4, UUID at 8 to 23, major at 24 to 25 and minor at 26 to 27.
        while (startPosition <= endPosition) {
            // A null or short record throws here and the loop stops without trying later starts;
            // isBeacon, major and minor may already be set when the later UUID copy fails.
            try {
                // Check for iBeacon identifier
                if (((scannedDeviceBytes[startPosition + 2] & 0xFF) == 0x02) &&
                        ((scannedDeviceBytes[startPosition + 3] & 0xFF) == 0x15)) {

                    feasyBeaconDevice.setIsBeacon(true);
                    DallanexLogger.d("KSFeasyBeaconHelper", "Scanned Device is Beacon : true");

                    // Extract major value
                    byte[] majorBytes = Arrays.copyOfRange(scannedDeviceBytes, startPosition + 20, startPosition + 22);
                    // Big-endian: bytes 0x01 0x02 give 1 * 256 + 2 = 258.
                    int majorValue = ((majorBytes[0] & 0xFF) * 256) + (majorBytes[1] & 0xFF);
                    DallanexLogger.d("KSFeasyBeaconHelper", "Scanned Device major value : " + majorValue);
                    feasyBeaconDevice.setMajor(majorValue);

                    // Extract minor value
                    byte[] minorBytes = Arrays.copyOfRange(scannedDeviceBytes, startPosition + 22, startPosition + 24);
                    int minorValue = ((minorBytes[0] & 0xFF) * 256) + (minorBytes[1] & 0xFF);
                    DallanexLogger.d("KSFeasyBeaconHelper", "Scanned Device minor value : " + minorValue);
                    feasyBeaconDevice.setMinor(minorValue);

                    // The VObjectId is computed only from major and minor.
                    feasyBeaconDevice.setVObjectId(KSBLEUtil.getVObjectID(majorValue, minorValue));

                    // Extract proximity UUID value
                    byte[] proximityUuidBytes = new byte[16];
                    // The 16 UUID bytes follow the two marker bytes.
                    System.arraycopy(scannedDeviceBytes, startPosition + 4, proximityUuidBytes, 0, 16);
                    String proximityUuidHexString = KSReaderScanHelper.bytesToHexString(proximityUuidBytes).replace("-", "");
                    // Splits the hex into 8-4-4-4-12 groups; a string shorter than 20 characters
                    // makes substring throw, which the catch below handles.
                    String proximityUuidString = proximityUuidHexString.substring(0, 8) + "-" +
                            proximityUuidHexString.substring(8, 12) + "-" +
                            proximityUuidHexString.substring(12, 16) + "-" +
                            proximityUuidHexString.substring(16, 20) + "-" +
                            proximityUuidHexString.substring(20);
                    DallanexLogger.d("KSFeasyBeaconHelper", "Scanned Device uuid value : " + proximityUuidString);
                    feasyBeaconDevice.setProximityUUID(proximityUuidString);
                    break;
                }
            } catch (Exception exception) {
                DallanexLogger.d("KSFeasyBeaconHelper", "Parse Beacon Data Exception: " + exception.getMessage());
                break;
            }
            startPosition++;
        }
        return feasyBeaconDevice;
    }
}
