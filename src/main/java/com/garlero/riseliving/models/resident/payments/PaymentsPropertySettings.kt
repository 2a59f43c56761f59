/*
 * Holds a property's payment settings, including admin commission and property fee percentages as
 * whole numbers, as a Realm record filled by Gson.
 */
package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Open so Realm can subclass it; nullable fields stay null when the JSON omits their keys.
 */
open class PaymentsPropertySettings : RealmObject() {

	@Expose
	@SerializedName("admin_commission_rate_percentage")
	var adminCommissionRatePercentage: Int? = null

	@Expose
	@SerializedName("created")
	var created: String? = null

	/**
	 * Primary key that Realm matches records on.
	 */
	@Expose
	@PrimaryKey
	@SerializedName("_id")
	var id: String? = null

	@Expose
	@SerializedName("is_deleted")
	var isDeleted: Boolean? = null

	@Expose
	@SerializedName("last_modified")
	var lastModified: String? = null

	@Expose
	@SerializedName("property_fee_percentage")
	var propertyFeePercentage: Int? = null

	@Expose
	@SerializedName("property_id")
	var propertyId: String? = null

	@Expose
	@SerializedName("status")
	var status: Boolean? = null

	@Expose
	@SerializedName("__v")
	var v: Int? = null
}
