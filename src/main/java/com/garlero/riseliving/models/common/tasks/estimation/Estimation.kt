/*
 * Maps an estimate from the server's JSON onto a Realm object. Gson reads each field under its
 * @SerializedName key and Realm stores it. The labor and material lines nest as RealmLists of
 * Labor and Material.
 */
package com.garlero.riseliving.models.common.tasks.estimation

import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.common.newsfeed.Document
import com.garlero.riseliving.models.common.workorders.Labor
import com.garlero.riseliving.models.common.workorders.Material
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import java.io.Serializable

/** An estimate report of a work order: time, cost, notes, the labor and material totals and lines. */
open class Estimation : RealmObject(), Serializable {

    @SerializedName("_id")
    @Expose
    var id: String? = null

    /**
     * Hours and cost arrive and stay as strings, so parse them before any arithmetic, and expect
     * null when the key is absent.
     */
    @SerializedName("hours")
    @Expose
    var hours: String? = null

    @SerializedName("cost")
    @Expose
    var cost: String? = null

    @SerializedName("notes")
    @Expose
    var notes: String? = null

    /**
     * Nested totals object, null when the JSON has no amount_breakup.
     */
    @SerializedName("amount_breakup")
    @Expose
    var amountBreakup: AmountBreakup? = null

    /** The resident's answer: 1 approved, 2 declined, none yet otherwise. */
    @SerializedName("accepted")
    @Expose
    var accepted: Int? = null

    @SerializedName("images")
    @Expose
    var images: RealmList<Image>? = null

    @SerializedName("documents")
    @Expose
    var documents: RealmList<Document>? = null

    @SerializedName("labors")
    @Expose
    var labors: RealmList<Labor>? = null

    @SerializedName("materials")
    @Expose
    var materials: RealmList<Material>? = null
}
