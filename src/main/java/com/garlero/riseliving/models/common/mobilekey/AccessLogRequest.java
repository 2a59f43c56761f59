package com.garlero.riseliving.models.common.mobilekey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the user's door access log: which lock platform opened (or failed to open) a door,
 * how, and the reader that was used.
 */
public class AccessLogRequest {
    @Expose
    @SerializedName("platform_type")
    private Integer platformType;

    @Expose
    @SerializedName("status")
    private Boolean status;

    @Expose
    @SerializedName("access_type")
    private Integer accessType;

    @Expose
    @SerializedName("reader_info")
    private ReaderInfo readerInfo;

    public Integer getPlatformType() { return platformType; }
    public void setPlatformType(Integer platformType) { this.platformType = platformType; }
    public Boolean getStatus() { return status; }
    public void setStatus(Boolean status) { this.status = status; }
    public Integer getAccessType() { return accessType; }
    public void setAccessType(Integer accessType) { this.accessType = accessType; }
    public ReaderInfo getReaderInfo() { return readerInfo; }
    public void setReaderInfo(ReaderInfo readerInfo) { this.readerInfo = readerInfo; }

    /** The lock reader a door was opened at. */
    public static class ReaderInfo {
        @Expose
        @SerializedName("reader_id")
        private String readerId;

        @Expose
        @SerializedName("reader_name")
        private String readerName;

        public String getReaderId() { return readerId; }
        public void setReaderId(String readerId) { this.readerId = readerId; }
        public String getReaderName() { return readerName; }
        public void setReaderName(String readerName) { this.readerName = readerName; }
    }
}
