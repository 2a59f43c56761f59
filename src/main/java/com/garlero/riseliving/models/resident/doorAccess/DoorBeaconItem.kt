/*
 * Models a door and its beacons as Gson reads them from JSON, plus a few unannotated flags kept
 * alongside. Beacons and DoorRestriction are inner classes, so each instance is bound to the door
 * that created it. Calling equals on a Beacons has a side effect: it writes the result into that
 * door's isCorrespondingBeaconEnabled. Because of this, comparing beacons changes state on the
 * door.
 */
package com.garlero.riseliving.models.resident.doorAccess

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.utils.LocaleHelper
import io.realm.annotations.PrimaryKey
import java.util.ArrayList

open class DoorBeaconItem {
    @Expose
    @SerializedName("_id")
    @PrimaryKey
    var id: String = ""

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("type")
    var type: Int? = null

    /**
     * Defaults of 1 and 5 stay in place when the JSON has no relay_delay or relay_pulse, since
     * Gson only overwrites fields present in the input.
     */
    @Expose
    @SerializedName("relay_delay")
    var relayDelay: Int = 1

    @Expose
    @SerializedName("relay_pulse")
    var relayPulse: Int = 5

    @Expose
    @SerializedName("restriction")
    var restriction: DoorRestriction? = null

    @Expose
    @SerializedName("door_open_without_beacon")
    var doorOpenWithoutBeacon: Boolean = false

    /**
     * Carries no Gson annotations, so under an Expose-only Gson setup it is neither read from nor
     * written to JSON and holds only local state.
     */
    var isHeader: Boolean = false

    @Expose
    @SerializedName("beacons")
    var beacons: ArrayList<Beacons>? = null
    /**
     * Written by Beacons.equals: true after a match, false when the comparison is rejected early;
     * a plain mismatch leaves the earlier value in place.
     */
    var isCorrespondingBeaconEnabled: Boolean = false


    var isDoorEnabled: Boolean = true


    inner class Beacons {
        @Expose
        @SerializedName("uuid")
        var uuid: String? = null

        @Expose
        @SerializedName("name")
        var name: String? = null

        @Expose
        @SerializedName("major")
        var major: String? = null

        @Expose
        @SerializedName("minor")
        var minor: String? = null

        @Expose
        @SerializedName("_id")
        var id: String? = null

        // Matching also records on the owning door whether its beacon was found
        override fun equals(other: Any?): Boolean {
            // Rejects before comparing when the other object is not exactly Beacons or this beacon
            // lacks uuid, major or minor; this early exit also clears the door's flag.
            if (other == null || other.javaClass != Beacons::class.java ||
                uuid == null || major == null || minor == null
            )
                return false.also { isCorrespondingBeaconEnabled =
                    it }

            val beacon = other as Beacons

            // Comparison ignores case in the app locale, so uuid "AB12", major "1", minor "2"
            // equals "ab12", "1", "2"; a null field on the other side never matches, since this
            // side was checked non-null above.
            if (uuid?.lowercase(LocaleHelper.appLocale) == beacon.uuid?.lowercase(LocaleHelper.appLocale)
                && major?.lowercase(LocaleHelper.appLocale) == beacon.major?.lowercase(LocaleHelper.appLocale)
                && minor?.lowercase(LocaleHelper.appLocale) == beacon.minor?.lowercase(
                    LocaleHelper.appLocale
                )
            )
                return true.also { isCorrespondingBeaconEnabled =
                    it }

            return false
        }

        /**
         * Sums 21 with the hashes of the lowercased uuid and major, a null counting as 0, so
         * beacons equal under equals share a hash while ones differing only in minor may collide.
         */
        override fun hashCode(): Int {
            var hash = 21
            hash += (uuid?.lowercase(LocaleHelper.appLocale)).hashCode()
            hash += (major?.lowercase(LocaleHelper.appLocale)).hashCode()
            minor?.lowercase(LocaleHelper.appLocale)
            return hash
        }

        override fun toString(): String =
            "Beacons(uuid=$uuid, name=$name, major=$major, minor=$minor)"
    }

    inner class DoorRestriction {
        @Expose
        @SerializedName("enable")
        var enable: Boolean? = null

        @Expose
        @SerializedName("start_time")
        var startTime: String? = null

        @Expose
        @SerializedName("end_time")
        var endTime: String? = null

        @Expose
        @SerializedName("days")
        var days: ArrayList<String>? = null

        @Expose
        @SerializedName("restrict_staff")
        var restrictStaff: Boolean? = null

        /**
         * Prints the time window, days and staff flag only when enable is true; otherwise only the
         * enable value, which may be null.
         */
        override fun toString(): String {
            return if (enable == true) "DoorRestriction(enable=$enable, startTime=$startTime, endTime=$endTime, days=$days, restrictStaff=$restrictStaff)"
                   else "DoorRestriction(enable=$enable)"
        }
    }

    override fun toString(): String {
        return "DoorBeaconItem(beacons=$beacons, name=$name, restriction=$restriction, doorOpenWithoutBeacon=$doorOpenWithoutBeacon" +
                ", isCorrespondingBeaconEnabled=$isCorrespondingBeaconEnabled, isDoorEnabled=$isDoorEnabled)"
    }

}
