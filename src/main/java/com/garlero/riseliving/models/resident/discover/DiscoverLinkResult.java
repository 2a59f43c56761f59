package com.garlero.riseliving.models.resident.discover;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

/**
 * A row of the Discover lists: either a category (isDiscoverCategory, opened as a detail page) or a
 * link whose linkType says what a tap does: 1 a dynamic link, 2 an image, 3 a PDF, 4 an e-mail,
 * 5 a phone call, 6 a web page. The local database keeps the last list loaded.
 */
public class DiscoverLinkResult extends RealmObject {

    @PrimaryKey
    @SerializedName("_id")
    @Expose
    private String id;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("is_category")
    @Expose
    private boolean discoverCategory;

    @SerializedName("link_type")
    @Expose
    private int linkType;

    /** A path relative to the base URL. */
    @SerializedName("profile_image")
    @Expose
    private String profileImage;

    @SerializedName("pdf_url")
    @Expose
    private String pdfUrl;

    @SerializedName("pdf_title")
    @Expose
    private String pdfTitle;

    @SerializedName("link_email")
    @Expose
    private String linkEmail;

    @SerializedName("link_phone")
    @Expose
    private String linkPhone;

    @SerializedName("app_link_url")
    @Expose
    private String appLinkUrl;

    /** Marks the placeholder row that shows a loader while the next page loads. */
    @Ignore
    private boolean showLoading;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean isDiscoverCategory() {
        return discoverCategory;
    }

    public int getLinkType() {
        return linkType;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public String getPdfTitle() {
        return pdfTitle;
    }

    public String getLinkEmail() {
        return linkEmail;
    }

    public String getLinkPhone() {
        return linkPhone;
    }

    public String getAppLinkUrl() {
        return appLinkUrl;
    }

    public boolean getShowLoading() {
        return showLoading;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }
}
