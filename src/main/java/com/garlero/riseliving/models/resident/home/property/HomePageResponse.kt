package com.garlero.riseliving.models.resident.home.property

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.Ignore

/**
 * The resident's property as the home screen shows it, with its quick actions. The local database
 * keeps one of it (DBHelper.getPropertyData).
 */
open class HomePageResponse : RealmObject() {

    @Expose
    @SerializedName("code")
    var code: Int = 0

    @Expose
    @SerializedName("result")
    var result: HomePageProperty? = null

    /**
     * Set only locally, when the request failed.
     */
    @Ignore
    var errorMessage: String? = null
}

open class HomePageProperty : RealmObject() {

    @Expose
    @SerializedName("_id")
    var id: String? = null

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("quick_actions")
    var quickActions: RealmList<QuickAction>? = null
}

/**
 * A shortcut of the home screen; slug names the screen it opens.
 */
open class QuickAction : RealmObject() {

    @Expose
    @SerializedName("_id")
    var id: String? = null

    @Expose
    @SerializedName("title")
    var title: String? = null

    @Expose
    @SerializedName("slug")
    var slug: String? = null
}
