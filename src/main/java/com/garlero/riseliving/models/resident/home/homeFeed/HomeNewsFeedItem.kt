package com.garlero.riseliving.models.resident.home.homeFeed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * One card of the home feed. Server items are posts of the property; the home screen adds cards of
 * its own for the social networks (isSocialFeed) and the weather (isWeatherFeedItem), and the
 * local database keeps all of them for the next start.
 */
open class HomeNewsFeedItem : RealmObject() {

    @PrimaryKey
    @Expose
    @SerializedName("_id")
    var id: String? = null

    @Expose
    @SerializedName("title")
    var title: String? = null

    @Expose
    @SerializedName("description")
    var description: String? = null

    /**
     * A path relative to the base URL, or a full URL for social cards.
     */
    @Expose
    @SerializedName("image")
    var image: String? = null

    /**
     * "news", "event" or "announcement" for server items; the network name for social cards.
     */
    @Expose
    @SerializedName("type")
    var feedType: String? = null

    @Expose
    @SerializedName("url")
    var contentUrl: String? = null

    @Expose
    @SerializedName("created_at")
    var created: String? = null

    var isSocialFeed: Boolean = false

    var isWeatherFeedItem: Boolean = false

    /**
     * The weather icon code (for example "01d") of the weather card.
     */
    var weatherIcon: String? = null
}
