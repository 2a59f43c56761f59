/*
 * Stores a staff activity entry as a Realm record that Gson fills from JSON, with its images and
 * creator held as nested Realm objects. Plain string fields start empty, while the nullable type,
 * category, status, version and deletion flags keep an absent value apart from zero or false.
 */
package com.garlero.riseliving.models.staff.activity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.CreatedBy
import com.garlero.riseliving.models.common.Image
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class ActivityItem : RealmObject() {

    /**
     * Realm primary key, so each server id maps to one stored record.
     */
    @SerializedName("_id")
    @Expose
    @PrimaryKey
    var id: String = ""

    @SerializedName("property_id")
    @Expose
    var propertyId: String = ""

    @SerializedName("unit_id")
    @Expose
    var unitId: String = ""

    @SerializedName("images")
    @Expose
    var images: RealmList<Image>? = null

    @SerializedName("created_by")
    @Expose
    var createdBy: CreatedBy? = null

    @SerializedName("title")
    @Expose
    var title: String = ""

    @SerializedName("content")
    @Expose
    var content: String = ""

    @SerializedName("location")
    @Expose
    var location: String = ""

    @SerializedName("services_category_id")
    @Expose
    var servicesCategoryId: String = ""

    @SerializedName("type")
    @Expose
    var type: Int? = null

    /**
     * Reads the JSON key "categoryIndex" into the field named category.
     */
    @SerializedName("categoryIndex")
    @Expose
    var category: Int? = null

    @SerializedName("unit_number")
    @Expose
    var unitNumber: String = ""

    @SerializedName("last_modified")
    @Expose
    var lastModified: String = ""

    @SerializedName("created")
    @Expose
    var created: String = ""

    @SerializedName("status")
    @Expose
    var status: Boolean? = null

    /**
     * Takes the server's "__v" value.
     */
    @SerializedName("__v")
    @Expose
    var v: Int? = null

    @SerializedName("is_deleted")
    @Expose
    var isDeleted: Boolean? = null

    var createdMs: Long = 0

    /**
     * Not mapped from JSON either; it starts at 0 for every new record.
     */
    var countUnreadNotifications: Int = 0
}
