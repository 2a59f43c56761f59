/*
 * The poster of a community post, as shown by the avatar and name on feed rows.
 */
package com.garlero.riseliving.models.common.community.newsfeed;

import com.google.gson.annotations.SerializedName;
import io.realm.RealmObject;

public class NewsFeedAuthor extends RealmObject {

    @SerializedName("_id")
    private String id;

    @SerializedName("profile_img")
    private String profileImg;

    @SerializedName("symbol_name")
    private String symbolName;

    @SerializedName("user_display_name")
    private String userDisplayName;

    public String getId() { return id; }
    public String getProfileImg() { return profileImg; }
    public String getSymbolName() { return symbolName; }
    public String getUserDisplayName() { return userDisplayName; }
}
