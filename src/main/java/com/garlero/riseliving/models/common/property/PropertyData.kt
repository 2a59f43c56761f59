package com.garlero.riseliving.models.common.property

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.user.BuildingEngines
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * The signed-in user's property with its settings, as the home check returns it. DBHelper keeps
 * one stored row and answers the "is this integration on" questions from it.
 */
open class PropertyData : RealmObject() {
    @PrimaryKey
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("timezone")
    @Expose
    var timezone: String? = null

    @SerializedName("approve_newsfeed")
    @Expose
    var approveNewsfeed: Boolean? = null

    @SerializedName("is_yardi_property")
    @Expose
    var isYardiProperty: Boolean? = null

    @SerializedName("is_vingcard_property")
    @Expose
    var isVingcardProperty: Boolean? = null

    @SerializedName("is_hid_property")
    @Expose
    var isHidProperty: Boolean? = null

    @SerializedName("is_openpath_property")
    @Expose
    var isOpenPathProperty: Boolean? = null

    @SerializedName("is_user_integrated_property")
    @Expose
    var isUserIntegratedProperty: Boolean? = null

    @SerializedName("is_neighbors_chat_allowed")
    @Expose
    var isNeighborsChatAllowed: Boolean? = null

    @SerializedName("cvps")
    @Expose
    var cvpsProperty: Integration? = null

    @SerializedName("entrata")
    @Expose
    var entrata: Integration? = null

    @SerializedName("hid_subscription")
    @Expose
    var hidSubscription: Integration? = null

    @SerializedName("salto")
    @Expose
    var saltoProperty: Integration? = null

    @SerializedName("salto_svn")
    @Expose
    var saltoSvnProperty: Integration? = null

    @SerializedName("dallanex")
    @Expose
    var dallanexProperty: Integration? = null

    @SerializedName("blubox")
    @Expose
    var bluBoxProperty: Integration? = null

    @SerializedName("schlage")
    @Expose
    var schlageProperty: Integration? = null

    @SerializedName("schindler")
    @Expose
    var schindlerProperty: Integration? = null

    @SerializedName("building_engines")
    @Expose
    var buildingEngines: BuildingEngines? = null

    @SerializedName("is_technician_notes_required")
    @Expose
    var isTechnicianNotesRequired: Boolean? = null

    @SerializedName("technician_notes")
    @Expose
    var technicianNotes: String? = null

    @SerializedName("enable_work_order_comments")
    @Expose
    var enableWorkOrderComments: Boolean? = null

    @SerializedName("hide_rise_work_order_id_for_resident")
    @Expose
    var hideRiseWorkOrderIDForResident: Boolean? = null

    @SerializedName("is_occupant_approval_for_work_order_estimate_disabled")
    @Expose
    var isOccupantApprovalForWorkOrderEstimateDisabled: Boolean? = null

    @SerializedName("enhanced_billing_enabled")
    @Expose
    var enhancedBillingEnabled: Boolean? = null

    /** Who sees a work order's closing notes (2: the resident too). */
    @SerializedName("show_wo_closing_notes_to")
    @Expose
    var showWoClosingNotesTo: Int? = null

    /** Who sees a work order's amounts (2: the resident too). */
    @SerializedName("show_wo_amount_fields_to")
    @Expose
    var showWoAmountFieldsTo: Int? = null

    /** The days of the month an auto payment may be set for; when empty the app's own list is offered. */
    @SerializedName("auto_pay_date_list")
    @Expose
    var autoPayDateList: RealmList<Int>? = null

    /** One integration's switch and the few options the app reads from it. */
    open class Integration : RealmObject() {
        @SerializedName("enabled")
        @Expose
        var enabled: Boolean? = null

        @SerializedName("cancel_message")
        @Expose
        var cancelMessage: String? = null

        @SerializedName("show_remote_locks")
        @Expose
        var showRemoteLocks: Boolean? = null

        @SerializedName("enable_elevator")
        @Expose
        var enableElevator: Boolean? = null

        @SerializedName("is_physical_presence_compliance_enable")
        @Expose
        var isPhysicalPresenceComplianceEnable: Boolean? = null
    }

    // door access, resident host
    @SerializedName("enable_tasks")
    @Expose
    var enableTasks: Boolean? = null
    // Visitor pass settings

    @SerializedName("is_visitor_pass_creation_no_floor_mapped")
    @Expose
    var isVisitorPassCreationNoFloorMapped: Boolean? = null

    @SerializedName("allow_visitor_floor_selection")
    @Expose
    var allowVisitorFloorSelection: Boolean = false

    /** Whether the resident's work order shows the amount due and paid. */
    @SerializedName("show_amount_due_and_paid_details")
    @Expose
    var showAmountDueAndPaidDetails: Boolean? = null
    @SerializedName("is_visitor_floor_selection_required")
    @Expose
    var isVisitorFloorSelectionRequired: Boolean? = null

    @SerializedName("visitor_suite_selection")
    @Expose
    var visitorSuiteSelection: VisitorSuiteSelection? = null

    @SerializedName("notes_to_staff_required")
    @Expose
    var notesToStaffRequired: Boolean? = null

    @SerializedName("is_visitor_email_required")
    @Expose
    @get:JvmName("getIsVisitorEmailRequired")
    var isVisitorEmailRequired: Boolean? = null

    /** The same setting, in the call form some screens use. */
    fun isVisitorEmailRequired(): Boolean? = isVisitorEmailRequired

    @SerializedName("is_visitor_phone_no_required")
    @Expose
    @get:JvmName("getIsVisitorPhoneNoRequired")
    var isVisitorPhoneNoRequired: Boolean? = null

    /** The same setting, in the call form some screens use. */
    fun isVisitorPhoneNoRequired(): Boolean? = isVisitorPhoneNoRequired

    @SerializedName("is_visitor_advance_pass_creation_enabled")
    @Expose
    var isVisitorAdvancePassCreationEnabled: Boolean? = null

    /** How many days ahead an advance pass may start. */
    @SerializedName("visitor_advance_pass_duration")
    @Expose
    var visitorAdvancePassDuration: Int? = null

    @SerializedName("allow_multiple_visits")
    @Expose
    var allowMultipleVisits: Boolean? = null

    /** How many days a visitor pass may last. */
    @SerializedName("visitor_pass_validity")
    @Expose
    var visitorPassValidity: Int? = null

    /** Server time ("HH:mm") a new visit starts and ends at by default. */
    @SerializedName("visitor_default_start_time")
    @Expose
    var visitorDefaultStartTime: String? = null

    @SerializedName("visitor_default_end_time")
    @Expose
    var visitorDefaultEndTime: String? = null

    /** Whether a visitor pass names a suite, and whether it must. */
    open class VisitorSuiteSelection : RealmObject() {
        @SerializedName("enabled")
        @Expose
        var enabled: Boolean = false

        @SerializedName("required")
        @Expose
        var required: Boolean = false
    }

    /** Whether the property shows the residents' vaccination status. */
    @SerializedName("vaccination_status")
    @Expose
    var vaccinationStatus: Boolean? = null
    @SerializedName("street")
    @Expose
    var street: String? = null

    @SerializedName("city")
    @Expose
    var city: String? = null

    @SerializedName("state")
    @Expose
    var state: String? = null

    @SerializedName("pin")
    @Expose
    var pin: String? = null

    @SerializedName("show_add_to_ledger_on_reservation")
    @Expose
    var showAddToLedgerOnReservation: Boolean? = null

    /** Whether residents may post events. */
    @SerializedName("is_resident_event_post_allowed")
    @Expose
    var isResidentEventPostAllowed: Boolean? = null

    /** Whether residents may add news feed posts. */
    @SerializedName("is_allow_news_feed_post")
    @Expose
    var isAllowNewsFeedPost: Boolean? = null

    /** Rise Receive: package rooms, a room for each package and the residents' package PINs. */
    @SerializedName("is_rise_receive_enabled")
    @Expose
    var isRiseReceiveEnabled: Boolean? = null

    @SerializedName("is_in_unit_package_enabled")
    @Expose
    var isInUnitPackageEnabled: Boolean? = null

    /** Whether staff must take the resident's signature to sign a package off. */
    @SerializedName("is_package_signature_required")
    @Expose
    var isPackageSignatureRequired: Boolean? = null

    /** Whether a visitor pass says if the visitor may enter the unit. */
    @SerializedName("permission_to_enter_visitor")
    @Expose
    var permissionToEnterVisitor: Boolean? = null

    @SerializedName("is_lift_enabled")
    @Expose
    var isLiftEnabled: Boolean? = null

    /** Whether residents may take the visitor kiosk's calls by phone and by video. */
    @SerializedName("enable_call_for_visitor")
    @Expose
    var enableCallForVisitor: Boolean? = null

    @SerializedName("enable_call_for_visitor_video")
    @Expose
    var enableCallForVisitorVideo: Boolean? = null

    /** The name the property gives its reservations; empty for the app's own. */
    @SerializedName("reservation_title")
    @Expose
    var reservationTitle: String? = null

    /** Whether a valet request names which of the resident's booked cars to bring. */
    @SerializedName("enable_assignment_valet_association")
    @Expose
    var enableAssignmentValetAssociation: Boolean? = null

    /** The property's Sollarix smart-home client, with which the SDK starts and authorizes residents. */
    @SerializedName("sollarix_client_id")
    @Expose
    var sollarixClientId: String? = null

    @SerializedName("sollarix_client_secret")
    @Expose
    var sollarixClientSecret: String? = null
}
