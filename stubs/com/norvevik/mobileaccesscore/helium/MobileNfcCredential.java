// Stand-in for the Openpath SDK's NFC credential of a user: the card application id (hex), the file
// number and the application read key and file contents (hex) that the emulated card serves.
package com.norvevik.mobileaccesscore.helium;

public class MobileNfcCredential {

    public final String appId;
    public final int fileNumber;
    public final String appReadKey;
    public final String fileData;

    public MobileNfcCredential(String appId, int fileNumber, String appReadKey, String fileData) {
        this.appId = appId;
        this.fileNumber = fileNumber;
        this.appReadKey = appReadKey;
        this.fileData = fileData;
    }
}
