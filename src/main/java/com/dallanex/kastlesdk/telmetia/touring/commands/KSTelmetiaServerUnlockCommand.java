/*
 * Sends a server-issued unlock command to the reader over BLE. execute queues the work on the
 * touring manager's background handler. There, prepareData strips dashes from the hex command,
 * encrypts it with the data model's temp key, and fills the inherited length header and the
 * byte-swapped CRC. writeData then pushes the encrypted bytes to the RX data characteristic in
 * chunks of at most maxWriteByteLength. Preparation failures are logged and reported to the
 * monitor API under the action given at construction.
 */
package com.dallanex.kastlesdk.telmetia.touring.commands;

import android.bluetooth.BluetoothGattCharacteristic;

import com.dallanex.kastlesdk.telmetia.touring.KSTelmetiaTouringDataModel;
import com.dallanex.kastlesdk.telmetia.touring.KSTelmetiaTouringHelper;
import com.dallanex.kastlesdk.telmetia.touring.KSTelmetiaTouringManager;
import com.dallanex.kastlesdk.logger.utility.DallanexLogger;
import com.dallanex.kastlesdk.services.api.common.Utils;

public class KSTelmetiaServerUnlockCommand extends KSTelmetiaTourWriteCommand {

    /**
     * Hex text of the command. prepareData overwrites it with its dash-free form, so a second call
     * finds no dashes left to strip.
     */
    public String mServerCommand;
    /**
     * Stays null until prepareData has encrypted and decoded the command, and execute checks this
     * before writing.
     */
    public byte[] mServerCommandDataBytes;
    /**
     * Passed as the action name when a preparation failure is reported to the monitor API.
     */
    public final String mMonitorApiAction;

    public KSTelmetiaServerUnlockCommand(String monitorApiAction, String serverCommand) {
        super("UNLOCK SERVER COMMAND");
        mMonitorApiAction = monitorApiAction;
        mServerCommand = serverCommand;
    }


    /**
     * The synchronized lock covers only posting the runnable; prepareData and writeData run later
     * on the background handler, outside that lock.
     */
    @Override
    public synchronized void execute() {
        KSTelmetiaTouringManager.getInstance().postRunnableOnBackgroundHandler(() -> {
            prepareData();
            if (mServerCommandDataBytes != null) {
                writeData();
            }
        });
    }

    @Override
    public void prepareData() {

        DallanexLogger.i("KSTelmetiaServerUnlockCommand", mCommandName + " : Prepare Data Start");
        // The lowercased serial is kept so that a failure message can name the reader.
        mReaderSerialNumber = KSTelmetiaTouringDataModel.getInstance().getBLEDevice().getSerialNumber().toLowerCase();
        // For example, "A1B2-C3D4" becomes "A1B2C3D4".
        mServerCommand = mServerCommand.replace("-", "");

        DallanexLogger.i("KSTelmetiaServerUnlockCommand", mCommandName + " : mServerCommand length : " + this.mServerCommand.length());
        String encryptedData;
        try {
            // Each byte takes two hex digits, so an 8-character command gives 4 bytes.
            // encryptAuthData receives that byte count together with the hex text.
            byte[] mServerCommandBytes = KSTelmetiaTouringHelper.hexStringToByteArray(mServerCommand.toLowerCase());
            encryptedData = KSTelmetiaTouringHelper.encryptAuthData(mServerCommand, KSTelmetiaTouringDataModel.getInstance().getTempKey(), mServerCommandBytes.length);
            mServerCommandDataBytes = KSTelmetiaTouringHelper.hexStringToByteArray(encryptedData.toLowerCase());

            // A 20-byte header. Bytes 0 and 1 take the first two bytes of the helper's encoding of
            // the encrypted length, bytes 2 and 3 are fixed at 2 and 4, and the rest stay zero.
            mCommandLengthBytes = new byte[20];
            byte[] destinationLengthBytes = KSTelmetiaTouringHelper.convertIntegerToByteArray(mServerCommandDataBytes.length);
            System.arraycopy(destinationLengthBytes, 0, mCommandLengthBytes, 0, 2);

            mCommandLengthBytes[2] = 2;
            mCommandLengthBytes[3] = 4;

            // CRC is sent with its two bytes swapped
            String crc = String.format("%04X", KSTelmetiaTouringHelper.generateCrc16(mServerCommandDataBytes, mServerCommandDataBytes.length));
            // For a CRC of 0x12AB the string is "12AB", so mCRCBytes becomes {0xAB, 0x12}. %04X
            // pads to four digits, so 0x00F3 yields {0xF3, 0x00}.
            String firstByteString = crc.substring(0, 2);
            String secondByteString = crc.substring(2, 4);
            mCRCBytes = KSTelmetiaTouringHelper.hexStringToByteArray(secondByteString + firstByteString);

            DallanexLogger.i("KSTelmetiaServerUnlockCommand", mCommandName + " : Prepare Data End");

        } catch (Exception e) {
            // An exception from decoding, encryption or header building lands here. It is logged
            // and sent to the monitor API as "Fail", with the reader's serial in the message.
            DallanexLogger.e("KSTelmetiaServerUnlockCommand", e.getMessage());
            String msg = "Prepare Data Error : " + e.getMessage() + " for Reader : " + mReaderSerialNumber;
            Utils.callTelmetiaMonitorApi(mMonitorApiAction, "Fail", msg);
        }
    }

    @Override
    public void writeData() {

        DallanexLogger.i("KSTelmetiaServerUnlockCommand", mCommandName + " : Start RxData Writing");

        int failedWrittenCounter = 0;
        int numberOfBytesWritten = 0;
        boolean writeCharacteristicRes = false;

        BluetoothGattCharacteristic rxDataCharacteristic = KSTelmetiaTouringDataModel.getInstance()
                .getDataService()
                .getCharacteristic(KSTelmetiaTouringDataModel.UUID_RX_DATA_CHARACTERISTIC);

        // Chunks go out in order. If maxWriteByteLength were 20, a 45-byte payload would be sent
        // as 20, 20 and 5 bytes.
        while (numberOfBytesWritten < mServerCommandDataBytes.length) {

            int destinationPos = 0;
            int destinationLength = maxWriteByteLength;
            if (mServerCommandDataBytes.length <= numberOfBytesWritten + maxWriteByteLength) {
                destinationLength = mServerCommandDataBytes.length - numberOfBytesWritten;
            }

            byte[] data = new byte[destinationLength];
            System.arraycopy(mServerCommandDataBytes, numberOfBytesWritten, data, destinationPos, destinationLength);

            // Each chunk is retried up to 6 times before giving up
            do {
                // These are no-response writes. The boolean from writeCharacteristic only says
                // whether the stack accepted the request, and only an accepted write goes on to
                // the inherited confirmation wait.
                rxDataCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                rxDataCharacteristic.setValue(data);

                DallanexLogger.i("KSTelmetiaServerUnlockCommand", "Data Writing : " + numberOfBytesWritten + " Destination Bytes - " + destinationLength
                        + " Data Bytes: " + mServerCommandDataBytes.length + " Writing Length : " + destinationLength);

                // The flag is cleared before the write call, so a confirmation that arrives
                // during the call is not lost.
                mCharacteristicWriteConfirmation = false;
                writeCharacteristicRes = KSTelmetiaTouringDataModel.getInstance().getBluetoothGatt().writeCharacteristic(rxDataCharacteristic);

                if (writeCharacteristicRes) {
                    DallanexLogger.d("KSTelmetiaServerUnlockCommand", mCommandName + " : RxData Writing response - " + true);
                    waitForCharacteristicWriteConfirmation();
                } else {
                    failedWrittenCounter++;
                    // After six refused writes the loop gives up on this chunk, and no further
                    // chunks are written.
                    if (failedWrittenCounter == 6) {
                        break;
                    }
                }

            } while (!writeCharacteristicRes);

            // This is false only after the sixth refusal broke out of the retry loop; the method
            // then returns with the remaining chunks unsent.
            if (!writeCharacteristicRes) {
                return;
            }

            // The refusal count is logged and reset after each successful chunk, so each chunk
            // gets its own six attempts.
            if (failedWrittenCounter > 0) {
                DallanexLogger.i("KSTelmetiaServerUnlockCommand", mCommandName + " : RxData Written failed - " + failedWrittenCounter);
                failedWrittenCounter = 0;
            }

            // Advancing by the full limit rather than the chunk size works because only the last
            // chunk can be shorter, and the loop ends once the count passes the payload length.
            numberOfBytesWritten += maxWriteByteLength;
        }
        DallanexLogger.i("KSTelmetiaServerUnlockCommand", mCommandName + " : RxData Written");
    }
}
