/*
 * Builds a fixed schedule record as JSON, encrypts it with the temporary key held by the shared
 * touring data model, and writes the resulting bytes over Bluetooth GATT in chunks of at most
 * maxWriteByteLength. prepareData fills the inherited mDataBytes, a 20-byte length header and a
 * two-byte CRC. writeData sends only mDataBytes and returns at once while that is still null, so
 * prepareData has to run first. execute hands performOperations to the touring manager's
 * background handler instead of running it on the calling thread.
 */
package com.dallanex.kastlesdk.telmetia.touring.commands;

import android.bluetooth.BluetoothGattCharacteristic;

import com.dallanex.kastlesdk.telmetia.touring.KSTelmetiaTouringDataModel;
import com.dallanex.kastlesdk.telmetia.touring.KSTelmetiaTouringHelper;
import com.dallanex.kastlesdk.telmetia.touring.KSTelmetiaTouringManager;
import com.dallanex.kastlesdk.logger.utility.DallanexLogger;

import java.nio.charset.StandardCharsets;

public class KSTelmetiaTourScheduleCommand extends KSTelmetiaTourWriteCommand {

    private static final String TAG = "KSTelmetiaTourScheduleCommand";

    public KSTelmetiaTourScheduleCommand() {
        super("SCHEDULE COMMAND");
    }

    @Override
    public void execute() {
        // Because the work is posted to the manager's background handler, execute returns before
        // any data is prepared or written.
        KSTelmetiaTouringManager.getInstance().postRunnableOnBackgroundHandler(this::performOperations);
    }

    @Override
    public void prepareData() {
        DallanexLogger.i(TAG, mCommandName+" : Prepare Data Start");
        DallanexLogger.i(TAG, "{\"db\":[{\"schedules\":[{\"days\": [\"Su\",\"Mo\",\"Tu\",\"We\",\"Th\",\"Fr\",\"Sa\"],\"strtHr\": 0, \"strtMn\": 0, \"lngth\": 1439 }] }] }");
        // The record is the same literal on every call, and the log line above prints an identical
        // copy of it.
        String data = "{\"db\":[{\"schedules\":[{\"days\": [\"Su\",\"Mo\",\"Tu\",\"We\",\"Th\",\"Fr\",\"Sa\"],\"strtHr\": 0, \"strtMn\": 0, \"lngth\": 1439 }] }] }";
        // This hex form feeds only the debug log below; the encrypted payload is derived from data
        // itself.
        String hexString = KSTelmetiaTouringHelper.bytesToHexString(data.getBytes(StandardCharsets.UTF_8));
        DallanexLogger.d(TAG, "Hex String : "+hexString+" and length is : "+hexString.length());
        try{
            // encryptData returns a hex string, which is lowercased and turned back into raw bytes
            // to become mDataBytes.
            String encryptedData = KSTelmetiaTouringHelper.encryptData(data, KSTelmetiaTouringDataModel.getInstance().getTempKey());
            DallanexLogger.i(TAG, "Length of encrypted schedule record is "+encryptedData.length());
            mDataBytes = KSTelmetiaTouringHelper.hexStringToByteArray(encryptedData.toLowerCase());
        }catch (Exception e){
            DallanexLogger.e(TAG, e.getMessage());
            // On failure, mDataBytes, mCommandLengthBytes and mCRCBytes keep their earlier values;
            // if mDataBytes was never set, writeData later returns without writing.
            return;
        }
        DallanexLogger.i(TAG, "Length of config bytes is : " + mDataBytes.length);



        // The header is fixed at 20 bytes: the first two hold the leading bytes returned by
        // convertIntegerToByteArray for the payload length, the next two are the constants below,
        // and the rest stay zero.
        mCommandLengthBytes = new byte[20];

        System.arraycopy(KSTelmetiaTouringHelper.convertIntegerToByteArray(mDataBytes.length), 0, mCommandLengthBytes, 0, 2);
        mCommandLengthBytes[2] = 0x02;
        mCommandLengthBytes[3] = 0x04;

        String hexCRC = String.format("%04X", KSTelmetiaTouringHelper.generateCrc16(mDataBytes, mDataBytes.length));
        String crcLower = hexCRC.substring(0, 2);
        String crcUpper = hexCRC.substring(2, 4);
        // Swapping the two halves puts the last two hex digits first, so a CRC of 0x1A2B formats
        // as "1A2B" and becomes the bytes 2B 1A.
        mCRCBytes = KSTelmetiaTouringHelper.hexStringToByteArray(crcUpper + crcLower);


        DallanexLogger.i(TAG, mCommandName+" : Prepare Data End");
    }

    @Override
    public void writeData() {
        if (mDataBytes == null) {
            return;
        }
        DallanexLogger.i(TAG, mCommandName+" : Start RxData Writing");
        BluetoothGattCharacteristic characteristic = KSTelmetiaTouringDataModel.getInstance().getDataService().getCharacteristic(KSTelmetiaTouringDataModel.UUID_RX_DATA_CHARACTERISTIC);

        int i = 0;
        int retryCount = 0;
        while (i < mDataBytes.length) {

            // Each chunk is maxWriteByteLength long except the final remainder; for example, 50
            // bytes with a limit of 20 gives chunks of 20, 20 and 10 starting at 0, 20 and 40.
            int destinationBytes = mDataBytes.length > (i + maxWriteByteLength) ? maxWriteByteLength : (mDataBytes.length - i);
            byte[] data = new byte[destinationBytes];
            System.arraycopy(mDataBytes, i, data, 0, destinationBytes);
            boolean isWriteInitiated;
            DallanexLogger.i(TAG, "Data Writing");

            // Write the chunk, giving up after six failed attempts
            do {
                characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                characteristic.setValue(data);
                DallanexLogger.i(TAG, "Data Writing : " + i + " Destination Bytes - " + destinationBytes + " Data Bytes: " + (mDataBytes.length) + " Length : " + destinationBytes);
                // The flag is cleared before writing, so the wait lasts until this chunk's
                // write is confirmed.
                mCharacteristicWriteConfirmation = false;
                isWriteInitiated = KSTelmetiaTouringDataModel.getInstance().getBluetoothGatt().writeCharacteristic(characteristic);
                if (isWriteInitiated) {
                    DallanexLogger.i(TAG, mCommandName+" : RxData Writing response.");
                    DallanexLogger.d(TAG, mCommandName+" : RxData Writing response - " + isWriteInitiated);
                    waitForCharacteristicWriteConfirmation();
                } else {
                    retryCount++;
                    // After six failed attempts the chunk is abandoned and no further chunks are
                    // written.
                    if (retryCount == 6) {
                        break;
                    }
                }
            } while (!isWriteInitiated);

            if (!isWriteInitiated) {
                DallanexLogger.e(TAG, mCommandName + " : RxData Written failed - " + retryCount);
                // Returning here leaves the later chunks unsent, and the failure shows only in
                // this log line.
                return;
            }

            if (retryCount > 0) {
                DallanexLogger.i(TAG, mCommandName + " : RxData Written failed - " + retryCount);
                // Resetting gives each chunk its own budget of attempts instead of sharing one
                // count across the whole record.
                retryCount = 0;
            }
            // For the last, shorter chunk this step moves i past the array length, which ends the
            // loop.
            i += maxWriteByteLength;
        }
        DallanexLogger.i(TAG, mCommandName+" : RxData Written");
    }
}
