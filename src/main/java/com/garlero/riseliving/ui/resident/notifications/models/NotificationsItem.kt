/*
 * Holds one notification as parsed from JSON, with each exposed field bound to a snake_case key
 * and left null when the key is absent. serviceCategoryLabel, showLoading and displayCategoryLabel
 * have no serialized name and get their values in code. NotificationsRepository fills the label
 * and the display flag on each item after a page arrives.
 */
package com.garlero.riseliving.ui.resident.notifications.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.DynamicTranslation
import com.garlero.riseliving.models.common.UsersId
import com.garlero.riseliving.utils.TimeUtil
import io.realm.RealmList

class NotificationsItem {

    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("created")
    @Expose
    var created: String? = null

    @SerializedName("service_id")
    @Expose
    var serviceId: String? = null

    @SerializedName("activity_id")
    @Expose
    var activityId: String? = null

    @SerializedName("concierge_service_id")
    @Expose
    var conciergeServiceId: String? = null

    @SerializedName("concierge_vendor_id")
    @Expose
    var conciergeVendorId: String? = null

    @SerializedName("concierge_reservation_id")
    @Expose
    var conciergeReservationId: String? = null

    @SerializedName("schedule_id")
    @Expose
    var scheduleId: String? = null

    @SerializedName("order_id")
    @Expose
    var orderId: String? = null

    @SerializedName("news_id")
    @Expose
    var newsId: String? = null

    @SerializedName("news_comment_id")
    @Expose
    var newsCommentId: String? = null

    @SerializedName("tasks_id")
    @Expose
    var tasksId: String? = null

    @SerializedName("form_id")
    @Expose
    var formId: String? = null

    @SerializedName("polls_id")
    @Expose
    var pollsId: String? = null

    @SerializedName("services_category_id")
    @Expose
    var serviceCategoryId: String? = null

    /**
     * Set by NotificationsRepository from its sectionMap. It stays null when serviceCategoryId is
     * null or is not a key of that map.
     */
    var serviceCategoryLabel: String? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("message_key")
    @Expose
    var messageKey: String? = null

    @SerializedName("message_dynamic_chars")
    @Expose
    var messageDynamicChars: RealmList<String>? = null

    @SerializedName("dynamic_chars_translation_keys")
    @Expose
    var messageDynamicTranslationList: RealmList<DynamicTranslation>? = null

    @SerializedName("author")
    @Expose
    var author: UsersId? = null

    var showLoading = false

    /**
     * Defaults to true. NotificationsRepository sets it to false on every item of a page fetched
     * for one specific category, and to true when all categories were requested.
     */
    var displayCategoryLabel = true

    /**
     * Formatting is left entirely to TimeUtil.getDateFromLists, and the raw created string is
     * passed as is, even when it is null.
     */
    fun getDate(): String {
        return TimeUtil.getDateFromLists(created)
    }
}
