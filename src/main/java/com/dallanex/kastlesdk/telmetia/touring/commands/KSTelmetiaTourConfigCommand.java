/*
 * Builds a fixed JSON configuration record for the lock, stamped with the current time and the
 * reader name, and sends it encrypted over the RX data characteristic. execute posts the work to
 * the touring manager's background handler. prepareData encrypts the record with the temp key and
 * fills mDataBytes, the 20-byte length header and the byte-swapped CRC. writeData runs only when
 * mDataBytes is non-null; it sends chunks of up to maxWriteByteLength bytes and stops the transfer
 * after six refused writes on one chunk.
 */
package com.dallanex.kastlesdk.telmetia.touring.commands;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;

import com.dallanex.kastlesdk.telmetia.touring.KSTelmetiaTouringDataModel;
import com.dallanex.kastlesdk.telmetia.touring.KSTelmetiaTouringHelper;
import com.dallanex.kastlesdk.telmetia.touring.KSTelmetiaTouringManager;
import com.dallanex.kastlesdk.logger.utility.DallanexLogger;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class KSTelmetiaTourConfigCommand extends KSTelmetiaTourWriteCommand {

    public KSTelmetiaTourConfigCommand() {
        super("CONFIG COMMAND");
    }


    @Override
    public void execute() {
        KSTelmetiaTouringManager.getInstance().postRunnableOnBackgroundHandler(() -> {
            prepareData();
            if (mDataBytes != null) {
                writeData();
            }
        });
    }

    @Override
    public void prepareData() {

        DallanexLogger.i("KSTelmetiaTourConfigCommand", mCommandName + " : Prepare Data Start");
        // The name is inserted unquoted as lockId, so the record stays valid JSON only when the
        // name is a numeric literal.
        String readerName = KSTelmetiaTouringDataModel.getInstance().getReaderName();
        // Every field except rtcTime and lockId is a constant; the string is completed below.
        String command = "{\"config\":{\"bleCredRng\":\"long\",\"bleCredEn\":\"T\",\"blePerf\":\"max\", \"relock\": 5,\"dstEnable\": 1,\"dstStart\": \"3022\",\"dstEnd\": \"B012\",\"bprEn\": \"T\",\"rtcTime\": \"";

        // The pattern yields a 17-digit local-time stamp, from the year down to milliseconds.
        // Locale.US keeps the digits ASCII whatever the device locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
        String currentDate = simpleDateFormat.format(new Date());
        command = command + currentDate + "\",\"jagSectors\": 4,\"lockId\": " + readerName
                + ",\"groupIds\": [9999]}}";

        DallanexLogger.i("KSTelmetiaTourConfigCommand", "Config Record : " + command);

        // The UTF-8 bytes feed only the debug hex log; encryption takes the string itself.
        byte[] commandDataByteArray = command.getBytes(StandardCharsets.UTF_8);
        if (commandDataByteArray != null) {
            String str1 = KSTelmetiaTouringHelper.bytesToHexString(commandDataByteArray);
            DallanexLogger.d("KSTelmetiaTourConfigCommand", "Hex String : " + str1 + " and length is : " + str1.length());
        }

        // When encryption throws, the error is logged and mDataBytes is left empty.
        String encryptedData = null;
        // Cleared first so that a failed encryption leaves execute with nothing to write, rather
        // than a payload left over from an earlier call.
        mDataBytes = null;
        try {
            encryptedData = KSTelmetiaTouringHelper.encryptData(command, KSTelmetiaTouringDataModel.getInstance().getTempKey());
        } catch (Exception e) {

            DallanexLogger.e("KSTelmetiaTourConfigCommand", e.getMessage());
            return;
        }

        if (encryptedData != null) {
            DallanexLogger.i("KSTelmetiaTourConfigCommand", "Length of encrypted config record is " + encryptedData.length());
            // The encrypted result is hex text, and decoding halves its length, so 64 hex
            // characters become 32 bytes.
            mDataBytes = KSTelmetiaTouringHelper.hexStringToByteArray(encryptedData.toLowerCase());
            DallanexLogger.i("KSTelmetiaTourConfigCommand", "Length of encrypted config record bytes is " + mDataBytes.length);
        }

        // Same header layout as the unlock command: two length bytes from the helper, then 2 and
        // 4, with the rest zero.
        mCommandLengthBytes = new byte[20];
        byte[] destinationLengthBytes = KSTelmetiaTouringHelper.convertIntegerToByteArray(mDataBytes.length);

        System.arraycopy(destinationLengthBytes, 0, mCommandLengthBytes, 0, 2);
        mCommandLengthBytes[2] = 2;
        mCommandLengthBytes[3] = 4;

        // CRC is sent with its two bytes swapped
        String crc = String.format("%04X", KSTelmetiaTouringHelper.generateCrc16(mDataBytes, mDataBytes.length));
        // For 0xBEEF, "BEEF" is split and rejoined as "EFBE", giving the bytes {0xEF, 0xBE}.
        String firstByteString = crc.substring(0, 2);
        String secondByteString = crc.substring(2, 4);
        mCRCBytes = KSTelmetiaTouringHelper.hexStringToByteArray(secondByteString + firstByteString);

        DallanexLogger.i("KSTelmetiaTourConfigCommand", mCommandName + " : Prepare Data End");
    }

    /**
     * The annotation only silences the lint check for Bluetooth permission, so the app must
     * already hold the permission when writeData runs.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void writeData() {

        DallanexLogger.i("KSTelmetiaTourConfigCommand", mCommandName + " : Start RxData Writing");

        int failedWrittenCounter = 0;
        // Counts loop passes, one per chunk, and is used only in the log line.
        int totalCounter = 0;
        int numberOfBytesWritten = 0;
        boolean writeCharacteristicRes = false;

        BluetoothGattCharacteristic rxDataCharacteristic = KSTelmetiaTouringDataModel.getInstance()
                .getDataService()
                .getCharacteristic(KSTelmetiaTouringDataModel.UUID_RX_DATA_CHARACTERISTIC);

        // Every chunk is maxWriteByteLength bytes except possibly the last. With a limit of 20, a
        // 50-byte payload goes out as 20, 20 and 10 bytes.
        while (numberOfBytesWritten < mDataBytes.length) {
            totalCounter += 1;
            int destinationPos = 0;
            int destinationLength = maxWriteByteLength;
            if (mDataBytes.length <= numberOfBytesWritten + maxWriteByteLength) {
                destinationLength = mDataBytes.length - numberOfBytesWritten;
            }

            byte[] data = new byte[destinationLength];
            System.arraycopy(mDataBytes, numberOfBytesWritten, data, destinationPos, destinationLength);

            // Each chunk is retried up to 6 times before giving up
            do {
                rxDataCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                rxDataCharacteristic.setValue(data);

                DallanexLogger.i("KSTelmetiaTourConfigCommand", "Data Writing : " + numberOfBytesWritten + " Destination Bytes - " + destinationLength
                        + " Counter : " + totalCounter + " Data Bytes: " + mDataBytes.length + " Writing Length : " + destinationLength);

                // Cleared before each attempt so that the wait below looks only for a confirmation
                // of this write.
                mCharacteristicWriteConfirmation = false;
                writeCharacteristicRes = KSTelmetiaTouringDataModel.getInstance().getBluetoothGatt().writeCharacteristic(rxDataCharacteristic);

                if (writeCharacteristicRes) {
                    DallanexLogger.i("KSTelmetiaTourConfigCommand", mCommandName + " : RxData Writing response");
                    DallanexLogger.d("KSTelmetiaTourConfigCommand", mCommandName + " : RxData Writing response - " + writeCharacteristicRes);
                    // Only accepted writes wait. A refused write loops straight back for another
                    // attempt without pausing.
                    waitForCharacteristicWriteConfirmation();
                } else {
                    failedWrittenCounter++;
                    // On the sixth refused write this chunk is abandoned and no further chunks
                    // are written.
                    if (failedWrittenCounter == 6) {
                        break;
                    }
                }

            } while (!writeCharacteristicRes);

            // False here means the sixth refusal broke out of the retry loop; the method returns
            // with the remaining chunks unsent.
            if (!writeCharacteristicRes) {
                return;
            }

            // Reset after each successful chunk, so the six-refusal limit applies to each chunk
            // separately.
            if (failedWrittenCounter > 0) {
                DallanexLogger.i("KSTelmetiaTourConfigCommand", mCommandName + " : RxData Written failed - " + failedWrittenCounter);
                failedWrittenCounter = 0;
            }

            // Stepping by the full limit lands exactly on the next chunk's start. After the short
            // last chunk it passes the payload length, which ends the loop.
            numberOfBytesWritten += maxWriteByteLength;
        }
        DallanexLogger.i("KSTelmetiaTourConfigCommand", mCommandName + " : RxData Written");
    }
}
