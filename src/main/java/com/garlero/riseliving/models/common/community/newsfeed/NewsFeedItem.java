/*
 * One community post (news, marketplace listing, poll, management update) as the feed, detail and
 * like calls return it and as Realm caches it under its id. showLoading marks the loader row the
 * list screens add themselves; isManagementUpdates is kept from the screen the post was opened from.
 */
package com.garlero.riseliving.models.common.community.newsfeed;

import com.google.gson.annotations.SerializedName;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

public class NewsFeedItem extends RealmObject implements Cloneable {

    /**
     * Realm keeps one stored post per id value. The "" default gives a post built in code a
     * non-null key, and getId turns a null id back into "", so callers can compare ids without a
     * null check.
     */
    @PrimaryKey
    @SerializedName("_id")
    private String id = "";

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("services_category_id")
    private String servicesCategoryId;

    /**
     * This is an Integer, so it stays null when the key is absent, unlike the int counters below,
     * which fall back to 0.
     */
    @SerializedName("category")
    private Integer category;

    @SerializedName("price")
    private String price;

    @SerializedName("market_place_category_id")
    private String marketPlaceCategoryId;

    @SerializedName("cta_button_text")
    private String ctaButtonText;

    @SerializedName("cta_button_link")
    private String ctaButtonLink;

    /**
     * A primitive boolean, so a reply without like_status reads as not liked. setLiked and
     * setLikesCount are separate, so a caller that flips the like must also change the count
     * itself.
     */
    @SerializedName("like_status")
    private boolean liked;

    @SerializedName("likes_count")
    private int likesCount;

    @SerializedName("comments_count")
    private int commentsCount;

    @SerializedName("published_date")
    private String publishedDate;

    /**
     * A Realm list of plain strings. clone copies it into a fresh list, so adding or removing
     * images on the copy leaves this post's list as it was.
     */
    @SerializedName("images")
    private RealmList<String> images;

    @SerializedName("author")
    private NewsFeedAuthor author;

    /**
     * A nested Realm object that is null until the manager has reviewed the post;
     * fetchPMApprovalStatus reads null as waiting.
     */
    @SerializedName("pm_approval_status")
    private PmApprovalStatus pmApprovalStatus;

    @SerializedName("total_votes")
    private int totalVotes;

    @SerializedName("is_voted")
    private boolean voted;

    private boolean managementUpdates;

    /** The post's property with its settings, when the server sends it along. */
    @Ignore
    @SerializedName("property")
    private com.garlero.riseliving.models.common.property.PropertyData newsFeedPropertyId;

    @Ignore
    private boolean showLoading;

    /**
     * Never returns null, even after setId(null).
     */
    public String getId() { return id == null ? "" : id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getServicesCategoryId() { return servicesCategoryId; }
    public void setServicesCategoryId(String servicesCategoryId) { this.servicesCategoryId = servicesCategoryId; }
    public Integer getCategory() { return category; }
    public void setCategory(Integer category) { this.category = category; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getMarketPlaceCategoryId() { return marketPlaceCategoryId; }
    public void setMarketPlaceCategoryId(String marketPlaceCategoryId) { this.marketPlaceCategoryId = marketPlaceCategoryId; }
    public String getCtaButtonText() { return ctaButtonText; }
    public String getCtaButtonLink() { return ctaButtonLink; }
    public boolean isLiked() { return liked; }
    public void setLiked(boolean liked) { this.liked = liked; }
    public int getLikesCount() { return likesCount; }
    public void setLikesCount(int likesCount) { this.likesCount = likesCount; }
    public int getCommentsCount() { return commentsCount; }
    public void setCommentsCount(int commentsCount) { this.commentsCount = commentsCount; }
    public String getPublishedDate() { return publishedDate; }
    public RealmList<String> getImages() { return images; }
    public void setImages(RealmList<String> images) { this.images = images; }
    public NewsFeedAuthor getAuthor() { return author; }
    public PmApprovalStatus getPmApprovalStatus() { return pmApprovalStatus; }
    public int getTotalVotes() { return totalVotes; }
    public void setTotalVotes(int totalVotes) { this.totalVotes = totalVotes; }
    public boolean isVoted() { return voted; }
    public void setVoted(boolean voted) { this.voted = voted; }
    public boolean isManagementUpdates() { return managementUpdates; }
    public void setManagementUpdates(boolean managementUpdates) { this.managementUpdates = managementUpdates; }
    public com.garlero.riseliving.models.common.property.PropertyData getNewsFeedPropertyId() { return newsFeedPropertyId; }
    /** The id of the post's author. */
    public String getPostOwnerId() { return author == null ? null : author.getId(); }

    /**
     * The manager's review as the list rows read it: 1 while the post waits for approval (no review
     * yet or is_approved 0), 2 once approved, 0 when rejected.
     */
    public int fetchPMApprovalStatus() {
        // A missing review and a review without is_approved both give null here. For example, a
        // post with no pm_approval_status object yields 1.
        Integer approved = pmApprovalStatus == null ? null : pmApprovalStatus.isApproved();
        if (approved == null || approved == 0) return 1;
        // is_approved 1 gives 2, while 2, or any value other than 0 and 1, gives 0.
        return approved == 1 ? 2 : 0;
    }
    public boolean getShowLoading() { return showLoading; }
    public void setShowLoading(boolean showLoading) { this.showLoading = showLoading; }

    /** A detached copy sharing the nested objects; lists are copied so edits don't leak back. */
    @Override
    public NewsFeedItem clone() {
        try {
            // Object.clone copies each field reference as it is, so the copy shares author,
            // pmApprovalStatus, newsFeedPropertyId, options and results with this post.
            NewsFeedItem copy = (NewsFeedItem) super.clone();
            // A null image list stays null in the copy, since the shallow copy already carries it
            // over.
            if (images != null) {
                copy.images = new RealmList<>();
                copy.images.addAll(images);
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            // Object.clone throws this only for classes that do not implement Cloneable, and this
            // one does. Wrapping it keeps clone() free of a checked exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * An int, so it reads 0 when poll_answer is missing.
     */
    @SerializedName("poll_answer")
    private int pollAnswer;

    @SerializedName("questions")
    private String questions;

    @SerializedName("is_multiple")
    private boolean multiple;

    /**
     * statistics and givenVote are Boolean, so null (key absent) stays distinct from false.
     */
    @SerializedName("statistics")
    private Boolean statistics;

    @SerializedName("given_vote")
    private Boolean givenVote;

    @Ignore
    @SerializedName("options")
    private java.util.List<com.garlero.riseliving.models.resident.common.community.polls.PollOptionData> options;

    @Ignore
    @SerializedName("results")
    private java.util.List<com.garlero.riseliving.models.resident.common.community.polls.PollResult> results;

    public int getPollAnswer() { return pollAnswer; }
    public void setPollAnswer(int pollAnswer) { this.pollAnswer = pollAnswer; }
    public String getQuestions() { return questions; }
    public boolean isMultiple() { return multiple; }
    public Boolean getStatistics() { return statistics; }
    public void setStatistics(Boolean statistics) { this.statistics = statistics; }
    public Boolean getGivenVote() { return givenVote; }
    public void setGivenVote(Boolean givenVote) { this.givenVote = givenVote; }
    public java.util.List<com.garlero.riseliving.models.resident.common.community.polls.PollOptionData> getOptions() { return options; }
    public java.util.List<com.garlero.riseliving.models.resident.common.community.polls.PollResult> getResults() { return results; }
}
