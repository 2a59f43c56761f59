/*
 * The property manager's review of a resident post: isApproved is 0 pending, 1 approved, 2 rejected.
 */
package com.garlero.riseliving.models.common.community.newsfeed;

import com.google.gson.annotations.SerializedName;
import io.realm.RealmObject;

public class PmApprovalStatus extends RealmObject {

    @SerializedName("is_approved")
    private Integer isApproved;

    @SerializedName("reason")
    private String reason;

    public Integer isApproved() { return isApproved; }
    public String getReason() { return reason; }
}
