/*
 * Sends a batch of lock tour records to the reader over BLE. getTouringDataCommand serializes the
 * list with Gson into a JSON user-record command. That command either replaces every record or
 * deletes one prime credential and adds the batch, depending on the data model's processed-batch
 * index and the prospect flag. prepareData encrypts that JSON with the temp key and fills
 * mDataBytes, the length header and the byte-swapped CRC. writeData sends the payload in chunks,
 * each prefixed with a one-byte sequence number, and returns early when no data was prepared.
 */
package com.dallanex.kastlesdk.telmetia.touring.commands;

import android.bluetooth.BluetoothGattCharacteristic;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dallanex.kastlesdk.telmetia.touring.KSTelmetiaTouringDataModel;
import com.dallanex.kastlesdk.telmetia.touring.KSTelmetiaTouringHelper;
import com.dallanex.kastlesdk.telmetia.touring.KSTelmetiaTouringManager;
import com.dallanex.kastlesdk.ble.touring.KSTelmetiaTouringUtil;
import com.dallanex.kastlesdk.ble.util.KSBLEServiceHelper;
import com.dallanex.kastlesdk.logger.utility.DallanexLogger;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.storage.database.model.KSTelmetiaLockTourData;

import java.nio.charset.StandardCharsets;
import java.util.List;

public class KSTelmetiaTourDataCommand extends KSTelmetiaTourWriteCommand {

    /**
     * Records for this batch. The list is kept as given and read when prepareData runs.
     */
    public final List<KSTelmetiaLockTourData> mTelmetiaTourDataList;

    public KSTelmetiaTourDataCommand(List<KSTelmetiaLockTourData> telmetiaTourDataList) {
        super("TOURING COMMAND");
        mTelmetiaTourDataList = telmetiaTourDataList;
    }


    @Override
    public void execute() {
        // writeData is called unconditionally here; its own null check on mDataBytes stops it when
        // preparation failed.
        KSTelmetiaTouringManager.getInstance().postRunnableOnBackgroundHandler(() -> {
            prepareData();
            writeData();
        });
    }

    /**
     * Returns the JSON command text without encrypting it. isProspectLH forces the delete-and-add
     * form even for the first batch.
     */
    public String getTouringDataCommand(List<KSTelmetiaLockTourData> dataList, boolean isProspectLH) {

        String updateTourCommand;
        String truncateField = "";
        // The first batch replaces all records; later batches (or prospect lease holders) delete the prime record and add
        if (KSTelmetiaTouringDataModel.getInstance().getProcessedTourDataIndex() == 0 && !isProspectLH) {
            updateTourCommand = "{'db':{'usrRcrd':{'deleteAll':1,'delete':[],'update':[],'add':#DataHere#}}}";
        } else {
            // This branch reads element 0, so dataList must be non-empty here. That record's
            // primeCr and prCrTyp form the single delete entry.
            updateTourCommand = "{'db':{'usrRcrd':{'deleteAll':0,'delete':#DeleteDataHere#,'update':[],'add':#DataHere#}}}";
            truncateField = "[{\"primeCr\":\"" + dataList.get(0).getPrimeCr() + "\",\"prCrTyp\":\"" + dataList.get(0).getPrCrTyp() + "\"}]";
        }

        GsonBuilder gsonBuilder = new GsonBuilder();
        // Only @Expose fields are written, and null fields are written as explicit nulls instead
        // of being omitted.
        Gson gson = gsonBuilder.excludeFieldsWithoutExposeAnnotation().serializeNulls().create();
        String postString = gson.toJson(dataList);
        // Double quotes become apostrophes so the JSON matches the apostrophe-quoted template. The
        // adaEn entries are then stripped, and every apostrophe is turned back into a double
        // quote.
        postString = postString.replace("\"", "'");
        // For example, a record serialized as {"a":1,"adaEn":0,"b":"x"} becomes
        // {'a':1,'adaEn':0,'b':'x'}, loses 'adaEn':0, and ends as {"a":1,"b":"x"}. An adaEn entry
        // with no comma after it is left in place.
        String postTouringCommand = updateTourCommand.replace("#DataHere#", postString).replace("'adaEn':1,", "").replace("'adaEn':0,", "").replace("'", "\"");

        // In the first-batch form truncateField stays empty, so this replacement is skipped; that
        // template has no delete placeholder anyway.
        if (truncateField != null && !truncateField.isEmpty())
            postTouringCommand = postTouringCommand.replace("#DeleteDataHere#", truncateField);

        return postTouringCommand;
    }

    @Override
    public void prepareData() {

        DallanexLogger.i("KSTelmetiaTourDataCommand", mCommandName + " : Prepare Data Start");
        KSReaderNetworkData readerNetworkData = KSTelmetiaTouringDataModel.getInstance().getReaderData();
        // The prospect flag comes from isTouringRequired applied to the reader's apartment and
        // offline types.
        boolean isApartmentType = KSBLEServiceHelper.isApartmentReader(readerNetworkData);
        boolean isOfflineType = KSBLEServiceHelper.isOfflineTypeLock(readerNetworkData);
        boolean isProspectLH = KSTelmetiaTouringUtil.isTouringRequired(isApartmentType, isOfflineType);

        String command = getTouringDataCommand(mTelmetiaTourDataList, isProspectLH);
        DallanexLogger.i("KSTelmetiaTourDataCommand", "Touring data command length : " + command.length());
        byte[] commandDataByteArray = command.getBytes(StandardCharsets.UTF_8);
        // This hex conversion feeds only a debug log of the length.
        if (commandDataByteArray != null) {
            String str = KSTelmetiaTouringHelper.bytesToHexString(commandDataByteArray);
            DallanexLogger.d("KSTelmetiaTourDataCommand", "Hex String length is : " + str.length());
        }

        String encryptedData;
        try {
            // On failure mDataBytes is nulled so that writeData, which runs next regardless, sends
            // nothing.
            encryptedData = KSTelmetiaTouringHelper.encryptData(command, KSTelmetiaTouringDataModel.getInstance().getTempKey());
        } catch (Exception e) {
            encryptedData = null;
            DallanexLogger.e("KSTelmetiaTourDataCommand", e.getMessage());
            mDataBytes = null;
            return;
        }

        DallanexLogger.i("KSTelmetiaTourDataCommand", "Length of encrypted touring data record is " + encryptedData.length());
        mDataBytes = KSTelmetiaTouringHelper.hexStringToByteArray(encryptedData.toLowerCase());
        DallanexLogger.i("KSTelmetiaTourDataCommand", "Length of encrypted touring bytes : " + mDataBytes.length);

        // Unlike the config and unlock headers, only byte 2 is set here, to 4; byte 3 stays zero
        // after the two length bytes.
        mCommandLengthBytes = new byte[20];
        byte[] destinationLengthBytes = KSTelmetiaTouringHelper.convertIntegerToByteArray(mDataBytes.length);
        System.arraycopy(destinationLengthBytes, 0, mCommandLengthBytes, 0, 2);
        mCommandLengthBytes[2] = 4;

        // CRC is sent with its two bytes swapped
        String crc = String.format("%04X", KSTelmetiaTouringHelper.generateCrc16(mDataBytes, mDataBytes.length));
        // For 0x3C07 the string is "3C07", and mCRCBytes becomes {0x07, 0x3C}.
        String firstByteString = crc.substring(0, 2);
        String secondByteString = crc.substring(2, 4);
        mCRCBytes = KSTelmetiaTouringHelper.hexStringToByteArray(secondByteString + firstByteString);


        DallanexLogger.i("KSTelmetiaTourDataCommand", mCommandName + " : Prepare Data End");
    }

    @Override
    public void writeData() {

        DallanexLogger.i("KSTelmetiaTourDataCommand", mCommandName + " : Start RxData Writing");

        if (mDataBytes == null) {
            DallanexLogger.e("KSTelmetiaTourDataCommand", mCommandName + " : No touring data prepared, nothing written");
            return;
        }

        int chunkCounter = 0;
        int numberOfBytesWritten = 0;
        boolean writeCharacteristicRes = false;

        BluetoothGattCharacteristic rxDataCharacteristic = KSTelmetiaTouringDataModel.getInstance()
                .getDataService()
                .getCharacteristic(KSTelmetiaTouringDataModel.UUID_RX_DATA_CHARACTERISTIC);

        // Logs the whole encrypted payload as hex before any chunk is sent.
        DallanexLogger.i("KSTelmetiaTourDataCommand", "Touring Data Hex String : " + KSTelmetiaTouringHelper.bytesToHexString(mDataBytes));

        // With a limit of 20 and 45 payload bytes, the chunks carry 20, 20 and 5 payload bytes.
        // They are sent as 21, 21 and 6 bytes, with sequence bytes 0, 1 and 2.
        while (numberOfBytesWritten < mDataBytes.length) {
            int destinationPos = 0;
            int destinationLength = maxWriteByteLength;
            if (mDataBytes.length <= numberOfBytesWritten + maxWriteByteLength) {
                destinationLength = mDataBytes.length - numberOfBytesWritten;
            }
            // Each chunk is prefixed with its sequence number
            int chunkLength = destinationLength + 1;
            byte[] data = new byte[chunkLength];
            System.arraycopy(mDataBytes, numberOfBytesWritten, data, destinationPos + 1, destinationLength);
            // The counter starts at 0 on each writeData call. The byte cast wraps it, so the 257th
            // chunk is numbered 0 again.
            data[0] = (byte) (chunkCounter);
            chunkCounter += 1;
            DallanexLogger.i("KSTelmetiaTourDataCommand", "Chunk - Touring Data Hex String : " + KSTelmetiaTouringHelper.bytesToHexString(data));

            // Counts refusals for this chunk only, since it restarts at zero for each chunk.
            int index = 0;
            while (true) {
                // The pause runs before every attempt, the first included, so both chunks and
                // retries are spaced by this delay.
                sleepCurrentThread(200);
                DallanexLogger.i("KSTelmetiaTourDataCommand", mCommandName + " : Start RxData Writing & Retry Counter - " + index);
                DallanexLogger.i("KSTelmetiaTourDataCommand", "Data Writing : " + numberOfBytesWritten + " Destination Bytes - " + chunkLength + " Data Bytes Length : " + mDataBytes.length);
                rxDataCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                rxDataCharacteristic.setValue(data);

                mCharacteristicWriteConfirmation = false;

                writeCharacteristicRes = KSTelmetiaTouringDataModel.getInstance().getBluetoothGatt().writeCharacteristic(rxDataCharacteristic);

                if (writeCharacteristicRes) {
                    DallanexLogger.i("KSTelmetiaTourDataCommand", mCommandName + " : RxData Writing response");
                    DallanexLogger.d("KSTelmetiaTourDataCommand", mCommandName + " : RxData Writing response - " + writeCharacteristicRes);
                    // An accepted write waits for the confirmation and then leaves the retry loop.
                    waitForCharacteristicWriteConfirmation();
                    break;
                } else {
                    index++;
                }

                // Six refused writes abandon the whole transfer.
                if (index == 6) {
                    break;
                }

            }

            if (index > 0) {
                DallanexLogger.i("KSTelmetiaTourDataCommand", mCommandName + " : RxData Written failed - " + index);
            }

            // Still false means six refusals, so the rest of the payload is not sent.
            if (!writeCharacteristicRes) {
                DallanexLogger.e("KSTelmetiaTourDataCommand", mCommandName + " : RxData Writing aborted at " + numberOfBytesWritten);
                return;
            }

            // The count is raised by the real chunk size only for the log, then restored and
            // advanced by the full limit. Both give the same value except after the shorter last
            // chunk, where either one ends the loop.
            numberOfBytesWritten += (destinationLength);

            DallanexLogger.i("KSTelmetiaTourDataCommand", mCommandName + " : Touring Data written: " + numberOfBytesWritten);
            numberOfBytesWritten = numberOfBytesWritten - destinationLength;

            numberOfBytesWritten += maxWriteByteLength;
        }
        DallanexLogger.i("KSTelmetiaTourDataCommand", mCommandName + " : RxData Written");
    }
}
