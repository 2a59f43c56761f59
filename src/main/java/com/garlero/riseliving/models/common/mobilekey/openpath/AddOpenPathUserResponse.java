package com.garlero.riseliving.models.common.mobilekey.openpath;

import com.google.gson.annotations.SerializedName;

/** The OpenPath mobile-access token issued to the user; an empty token means the request failed (msg says why). */
public class AddOpenPathUserResponse {

    @SerializedName("msg")
    private String msg;

    @SerializedName("data")
    private OpenPathAddUser openPathData;

    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public OpenPathAddUser getOpenPathData() { return openPathData; }
    public void setOpenPathData(OpenPathAddUser openPathData) { this.openPathData = openPathData; }

    public static class OpenPathAddUser {
        @SerializedName("token")
        private String token;

        public String getToken() { return token; }
        public void setToken(String token) { this.token = token; }
        /** The user's OpenPath account id, shown on the key card. */
        @SerializedName("openpath_user_id")
        private Integer userId;
        public Integer getUserId() { return userId; }
    }
}
