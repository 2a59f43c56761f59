package com.garlero.riseliving.models.common.packages;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to a package status change (picked / un-picked). messageKey holds the id of the string to
 * show on success; errorMessage is set on failure.
 */
public class PackagePickedUnPickedResponse {
    @SerializedName("msg")
    private String message;

    private Integer messageKey;

    private String errorMessage;

    /** The package the change is about, when it is about one. */
    private String id;

    public String getMessage() { return message; }

    public void setMessage(String message) { this.message = message; }

    public Integer getMessageKey() { return messageKey; }

    public void setMessageKey(Integer messageKey) { this.messageKey = messageKey; }

    public String getErrorMessage() { return errorMessage; }

    public void setErrorMessage(String errorMessage) { this.errorMessage = errorMessage; }

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }
}
