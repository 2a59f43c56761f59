/*
 * The annotated fields make up the JSON body. CommentPostData is a non-static inner class whose
 * accessors read and write the enclosing request's message and commentId fields, so text set
 * through getCommentPostData() is still serialized. The holder itself is transient and never
 * appears in the JSON. The image and document lists start empty, and their setters replace them
 * rather than merge into them.
 */
package com.garlero.riseliving.ui.common.comments.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** A new comment on an item's thread: the text, and pictures or documents as base64 data or file paths. */
public class CommentPostRequest {
    @SerializedName("content_id")
    @Expose
    private String contentId;

    @SerializedName("service_id")
    @Expose
    private String serviceId;

    @SerializedName("comment_post_unique_id")
    @Expose
    private String commentPostUniqueId;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("comment_id")
    @Expose
    private String commentId;

    /** The text part; it writes the request's own "message". */
    private transient CommentPostData commentPostData = new CommentPostData();

    /**
     * These start as empty lists, so Gson writes an empty array rather than leaving the key out,
     * unless a setter passes null.
     */
    @SerializedName("images")
    @Expose
    private ArrayList<String> commentImagesList = new ArrayList<>();

    @SerializedName("documents")
    @Expose
    private ArrayList<String> commentDocumentList = new ArrayList<>();

    /**
     * Each instance belongs to the request that created it. getMessage and getComment read the
     * same field, and setMessage and setComment both write it, so the last setter called wins.
     */
    public class CommentPostData {
        public String getMessage() { return message; }

        public void setMessage(String text) { message = text; }

        public String getComment() { return message; }

        public void setComment(String text) { message = text; }

        /** The thread a seller comment goes to (none for a buyer's first comment). */
        public String getCommendId() { return commentId; }

        /**
         * This writes the outer request's comment_id.
         */
        public void setCommendId(String id) { commentId = id; }
    }

    public String getContentId() { return contentId; }

    public void setContentId(String contentId) { this.contentId = contentId; }

    public String getServiceId() { return serviceId; }

    public void setServiceId(String serviceId) { this.serviceId = serviceId; }

    public String getCommentPostUniqueId() { return commentPostUniqueId; }

    public void setCommentPostUniqueId(String commentPostUniqueId) { this.commentPostUniqueId = commentPostUniqueId; }

    public CommentPostData getCommentPostData() { return commentPostData; }

    public ArrayList<String> getCommentImagesList() { return commentImagesList; }

    public void setCommentImagesList(ArrayList<String> commentImagesList) { this.commentImagesList = commentImagesList; }

    public ArrayList<String> getCommentDocumentList() { return commentDocumentList; }

    public void setCommentDocumentList(ArrayList<String> commentDocumentList) { this.commentDocumentList = commentDocumentList; }
}
