/*
 * Holds one ledger entry that Gson fills from JSON and Realm stores, mapping snake_case keys onto
 * Kotlin properties.
 */
package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Open so Realm can subclass it; fields are nullable so keys absent from the JSON stay null.
 */
open class LedgersItem : RealmObject() {

	@Expose
	@SerializedName("amount")
	var amount: Float? = null

	@Expose
	@SerializedName("created")
	var created: String? = null

	@Expose
	@SerializedName("date")
	var date: String? = null

	/**
	 * Primary key: Realm matches records on this id when updating.
	 */
	@Expose
	@PrimaryKey
	@SerializedName("_id")
	var id: String? = null

	@Expose
	@SerializedName("is_deleted")
	var isDeleted: Boolean? = null

	@Expose
	@SerializedName("notes")
	var notes: String? = null

	@Expose
	@SerializedName("property_id")
	var propertyId: String? = null

	@Expose
	@SerializedName("status")
	var status: Boolean? = null

	@Expose
	@SerializedName("type")
	var type: String? = null

	@Expose
	@SerializedName("units_id")
	var unitsId: String? = null

	@Expose
	@SerializedName("__v")
	var v: Int? = null
}
