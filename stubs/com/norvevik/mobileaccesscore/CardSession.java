// Stand-in for the Openpath SDK's emulated NFC card session, reduced to the two reader commands of a
// DESFire-style card that reach the credential: select application (0x5A, application id least
// significant byte first) and read data (0xBD, file number, 3-byte offset and length). The read key is
// held but the reader's key authentication is not emulated. Answers end with status 91 00, or 91 xx.
package com.norvevik.mobileaccesscore;

public class CardSession {

    private int appId;
    private int fileNumber;
    private byte[] readKey;
    private byte[] fileData;
    private boolean selected;

    public void configure(int appId, int fileNumber, byte[] readKey, byte[] fileData) {
        this.appId = appId;
        this.fileNumber = fileNumber;
        this.readKey = readKey;
        this.fileData = fileData;
        this.selected = false;
    }

    public byte[] processCommand(byte[] command) {
        if (command.length == 0) {
            return null;
        }
        switch (command[0]) {
            case (byte) 0x5A:
                if (command.length < 4) {
                    return status(0x7E);
                }
                int aid = (command[1] & 0xff) | (command[2] & 0xff) << 8 | (command[3] & 0xff) << 16;
                selected = aid == appId;
                return status(selected ? 0x00 : 0xA0);
            case (byte) 0xBD:
                if (!selected) {
                    return status(0x9D);
                }
                if (command.length < 8) {
                    return status(0x7E);
                }
                if (command[1] != fileNumber) {
                    return status(0xF0);
                }
                int offset = (command[2] & 0xff) | (command[3] & 0xff) << 8 | (command[4] & 0xff) << 16;
                int length = (command[5] & 0xff) | (command[6] & 0xff) << 8 | (command[7] & 0xff) << 16;
                if (length == 0) {
                    length = fileData.length - offset;
                }
                if (offset < 0 || length < 0 || offset + length > fileData.length) {
                    return status(0xBE);
                }
                byte[] answer = new byte[length + 2];
                System.arraycopy(fileData, offset, answer, 0, length);
                answer[length] = (byte) 0x91;
                answer[length + 1] = 0x00;
                return answer;
            default:
                return status(0x1C);
        }
    }

    private static byte[] status(int code) {
        return new byte[]{(byte) 0x91, (byte) code};
    }
}
