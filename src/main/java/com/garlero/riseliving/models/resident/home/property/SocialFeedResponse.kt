/*
 * Holds the social feed reply: a status code, an optional error message and per-network lists of
 * feed items. Realm persists code and errorMessage, while result is marked @Ignore and lives only
 * on the in-memory object. SocialFeedItem is a nested class and can be built on its own, whereas
 * SocialFeedResult is inner and tied to an outer response.
 */
package com.garlero.riseliving.models.resident.home.property

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.Ignore
import java.io.Serializable
import java.util.ArrayList

open class SocialFeedResponse : RealmObject(), Serializable {

    class SocialFeedItem {

        @Expose
        @SerializedName("title")
        var title: String? = null

        /**
         * JSON keys differ from property names here: text fills description, and url below fills
         * contentUrl.
         */
        @Expose
        @SerializedName("text")
        var description: String = ""

        @Expose
        @SerializedName("thumbnail")
        var thumbnailImage: String = ""

        @Expose
        @SerializedName("url")
        var contentUrl: String = ""

        @Expose
        @SerializedName("type")
        var type: String = ""

        @Expose
        @SerializedName("isDefaultThumbnail")
        var isDefaultThumbnail: Boolean = false

        override fun toString(): String {
            return "SocialFeedItem(title='$title', description='$description', thumbnailImage='$thumbnailImage', contentUrl=$contentUrl)"
        }

    }

    inner class SocialFeedResult {

        @Expose
        @SerializedName("twitter")
        var twitterList: ArrayList<SocialFeedItem>? = null

        @Expose
        @SerializedName("instagram")
        var instagramList: ArrayList<SocialFeedItem>? = null

        @Expose
        @SerializedName("linkedin")
        var linkedinList: ArrayList<SocialFeedItem>? = null

        @Expose
        @SerializedName("fb")
        var fbList: ArrayList<SocialFeedItem>? = null

    }

    @Expose
    @SerializedName("code")
    var code: Int = 0

    @Expose
    @SerializedName("result")
    @Ignore
    var result: SocialFeedResult? = null

    /**
     * Has no Gson annotations, so under an Expose-only Gson setup it is never set from JSON.
     */
    var errorMessage: String? = null

}
