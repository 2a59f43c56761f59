// Stand-in for the Openpath SDK's counters: log uploads and log file writes.
package com.norvevik.mobileaccesscore;

public class SdkStats {
    public int logUploads;
    public int logFileWrites;
}
