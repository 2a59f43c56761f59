/*
 * Holds the scheduled state of one item as public fields, all set at once by the constructor.
 * toJson turns it into a JSONObject for callers that need JSON, and toString gives a readable form
 * for logs. The flags tell whether the item is scheduled as unlocked or as no-access, and whether
 * remote unlock, touch, override and available-revert are allowed.
 */
package com.norvevik.mobileaccesscore;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenpathItemState {

    public int itemId;
    public String itemType;
    public boolean isScheduledUnlocked;
    public boolean isScheduledNoAccess;
    public boolean isScheduledRemoteUnlockAllowed;
    public boolean isScheduledTouchAllowed;
    public boolean isScheduledOverrideAllowed;
    public boolean isScheduledAvailableRevert;

    public OpenpathItemState(int itemId, String itemType, boolean isScheduledUnlocked, boolean isScheduledNoAccess, boolean isScheduledRemoteUnlockAllowed, boolean isScheduledTouchAllowed, boolean isScheduledOverrideAllowed, boolean isScheduledAvailableRevert) {
        this.itemId = itemId;
        this.itemType = itemType;
        this.isScheduledUnlocked = isScheduledUnlocked;
        this.isScheduledNoAccess = isScheduledNoAccess;
        this.isScheduledRemoteUnlockAllowed = isScheduledRemoteUnlockAllowed;
        this.isScheduledTouchAllowed = isScheduledTouchAllowed;
        this.isScheduledOverrideAllowed = isScheduledOverrideAllowed;
        this.isScheduledAvailableRevert = isScheduledAvailableRevert;
    }

    /**
     * Writes one entry per field, with each key spelled exactly like its field, so anything
     * parsing this JSON depends on these strings rather than on the field names.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject c = new JSONObject();
        c.put("itemId", itemId);
        c.put("itemType", itemType);
        c.put("isScheduledUnlocked", isScheduledUnlocked);
        c.put("isScheduledNoAccess", isScheduledNoAccess);
        c.put("isScheduledRemoteUnlockAllowed", isScheduledRemoteUnlockAllowed);
        c.put("isScheduledTouchAllowed", isScheduledTouchAllowed);
        c.put("isScheduledOverrideAllowed", isScheduledOverrideAllowed);
        c.put("isScheduledAvailableRevert", isScheduledAvailableRevert);
        return c;
    }

    @Override
    public String toString() {
        // Quotes itemType; string concatenation prints a null value as 'null' rather than
        // throwing.
        return "OpenpathItemState{" +
                "itemId=" + itemId +
                ", itemType='" + itemType + '\'' +
                ", isScheduledUnlocked=" + isScheduledUnlocked +
                ", isScheduledNoAccess=" + isScheduledNoAccess +
                ", isScheduledRemoteUnlockAllowed=" + isScheduledRemoteUnlockAllowed +
                ", isScheduledTouchAllowed=" + isScheduledTouchAllowed +
                ", isScheduledOverrideAllowed=" + isScheduledOverrideAllowed +
                ", isScheduledAvailableRevert=" + isScheduledAvailableRevert +
                '}';
    }
}
