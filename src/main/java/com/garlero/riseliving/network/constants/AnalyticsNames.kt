/*
 * Holds analytics names and turns a few app events into log lines. The vals and getter functions
 * are fixed strings. The log methods build a Bundle keyed by some of them, add the property id
 * from DataManager and pass it to sendFirebaseAnalyticsCustomEvent, which writes one line with
 * sorted keys to Timber. A row position outside its list logs nothing. Every name needs an
 * instance of the class except DISCOVER_DYNAMIC_LINK, which sits in the companion.
 */
package com.garlero.riseliving.network.constants

import android.os.Bundle
import com.garlero.riseliving.models.resident.discover.DiscoverLinkResult
import com.garlero.riseliving.ui.util.data.DataManager
import timber.log.Timber

/**
 * Screen, event and parameter names sent to analytics. Each value is its member name in
 * snake_case (a "get" prefix and an "Event" or "Parameter" suffix dropped).
 */
class AnalyticsNames {
    /**
     * Its value drops the word Prefix and keeps a trailing underscore, so it reads as the start of
     * a longer name rather than a whole one.
     */
    val conciergeServicePrefix = "concierge_service_"
    val ctaUrl = "cta_url"
    val deleteAccountEvent = "delete_account"
    val managementCTAButtonEvent = "management_cta_button"
    val packageDetailsScreen = "package_details_screen"
    val packageTypeEvent = "package_type"
    /**
     * Members in this block run in alphabetical order of member name, from conciergeServicePrefix
     * down to staffWebviewActivity.
     */
    val propertyContactList = "property_contact_list"
    /**
     * Resident screen names carry a "resident_" start, and many have a staff twin below that
     * differs only in that word.
     */
    val residentAddAdminsActivity = "resident_add_admins_activity"
    val residentAddBankAccounts = "resident_add_bank_accounts"
    val residentAddBulkVisitor = "resident_add_bulk_visitor"
    val residentAddCard = "resident_add_card"
    val residentAddGuestManually = "resident_add_guest_manually"
    val residentAllowedResidents = "resident_allowed_residents"
    val residentAmenities = "resident_amenities"
    val residentAutoPayment = "resident_auto_payment"
    val residentBankAccountList = "resident_bank_account_list"
    val residentCallActivity = "resident_call_activity"
    val residentCardsList = "resident_cards_list"
    val residentChatDetails = "resident_chat_details"
    val residentConfirmGuestDetails = "resident_confirm_guest_details"
    val residentDiscoverFragment = "resident_discover_fragment"
    val residentEditGuestInfoActivity = "resident_edit_guest_info_activity"
    val residentEditProfile = "resident_edit_profile"
    val residentEventDateFilter = "resident_event_date_filter"
    val residentEventTypeScreen = "resident_event_type_screen"
    val residentFormsDetails = "resident_forms_details"
    val residentGuestDetails = "resident_guest_details"
    val residentGuestDetailsSchedule = "resident_guest_details_schedule"
    val residentMyProfile = "resident_my_profile"
    val residentMyProfileChangePassword = "resident_my_profile_change_password"
    val residentMyProfileSettings = "resident_my_profile_settings"
    val residentNewBookingFullDayHourly = "resident_new_booking_full_day_hourly"
    val residentNewBookingHourly = "resident_new_booking_hourly"
    val residentNewsDetails = "resident_news_details"
    val residentNotificationSettings = "resident_notification_settings"
    val residentPackageDetails = "resident_package_details"
    val residentPackages = "resident_packages"
    val residentPollsDetails = "resident_polls_details"
    val residentSlotBooking = "resident_slot_booking"
    val residentValet = "resident_valet"
    val residentValetDetails = "resident_valet_details"
    val residentVendorServiceBookStep3 = "resident_vendor_service_book_step3"
    val residentVisitorCategorySelectFragment = "resident_visitor_category_select_fragment"
    val residentVisitorDetails = "resident_visitor_details"
    val residentVisitors = "resident_visitors"
    val residentWebviewActivity = "resident_webview_activity"
    val residentWorkOrderDetailsScreen = "resident_work_order_details_screen"
    /**
     * scanType, screenName, serviceId and serviceName serve as Bundle keys, not event names; the
     * log methods below use the last three.
     */
    val scanType = "scan_type"
    val screenName = "screen_name"
    val serviceId = "service_id"
    val serviceName = "service_name"
    val signUpStepOne = "sign_up_step_one"
    val staffActivities = "staff_activities"
    /**
     * Staff screen names start here, each value beginning with "staff_".
     */
    val staffAddAdminsActivity = "staff_add_admins_activity"
    val staffAddBulkVisitor = "staff_add_bulk_visitor"
    val staffAddLaborFragmentScreen = "staff_add_labor_fragment_screen"
    val staffAddMaterialActivity = "staff_add_material_activity"
    val staffAddNewVisitor = "staff_add_new_visitor"
    val staffAddTaskScreen = "staff_add_task_screen"
    val staffAmenities = "staff_amenities"
    val staffAssignmentsCategorySelect = "staff_assignments_category_select"
    val staffChatDetails = "staff_chat_details"
    val staffChatsList = "staff_chats_list"
    val staffContacts = "staff_contacts"
    val staffDiscoverFragment = "staff_discover_fragment"
    val staffEditProfile = "staff_edit_profile"
    val staffEditTaskScreen = "staff_edit_task_screen"
    val staffEventDateFilter = "staff_event_date_filter"
    val staffEventTypeScreen = "staff_event_type_screen"
    val staffFormsDetails = "staff_forms_details"
    val staffGuestDetailsSchedule = "staff_guest_details_schedule"
    val staffMyProfile = "staff_my_profile"
    val staffMyProfileChangePassword = "staff_my_profile_change_password"
    val staffMyProfileSettings = "staff_my_profile_settings"
    val staffNewBookingFullDayHourly = "staff_new_booking_full_day_hourly"
    val staffNewBookingHourly = "staff_new_booking_hourly"
    val staffNewsDetails = "staff_news_details"
    val staffNotificationSettings = "staff_notification_settings"
    val staffPackageAutoScanFailed = "staff_package_auto_scan_failed"
    val staffPackageDetails = "staff_package_details"
    val staffPackageFilter = "staff_package_filter"
    val staffPackageManualScan = "staff_package_manual_scan"
    val staffPackageScanActivity = "staff_package_scan_activity"
    val staffPackages = "staff_packages"
    val staffPollsDetails = "staff_polls_details"
    val staffReservationFragment = "staff_reservation_fragment"
    val staffReservations = "staff_reservations"
    val staffSlotBooking = "staff_slot_booking"
    val staffStatusFilter = "staff_status_filter"
    val staffValet = "staff_valet"
    val staffValetDetails = "staff_valet_details"
    val staffVisitorCategorySelectFragment = "staff_visitor_category_select_fragment"
    val staffVisitorDetails = "staff_visitor_details"
    val staffVisitorFilter = "staff_visitor_filter"
    val staffVisitorPreAuthorizeDetails = "staff_visitor_pre_authorize_details"
    val staffVisitors = "staff_visitors"
    val staffVisitorsPreauthorizedList = "staff_visitors_preauthorized_list"
    val staffWebviewActivity = "staff_webview_activity"

    /**
     * These return the same fixed string on each call and serve just like the vals; they are also
     * in alphabetical order.
     */
    fun getMarkUnitEvent() = "mark_unit"
    fun getResidentCreateChat() = "resident_create_chat"
    fun getResidentFeaturesActivity() = "resident_features_activity"
    fun getResidentMindbodyHome() = "resident_mindbody_home"
    fun getResidentPdfViewActivity() = "resident_pdf_view_activity"
    fun getResidentReservationDisclaimer() = "resident_reservation_disclaimer"
    fun getSelectBaseUrlActivity() = "select_base_url_activity"
    fun getStaffActivityFilter() = "staff_activity_filter"
    fun getStaffCreateChat() = "staff_create_chat"
    fun getStaffPackage() = "staff_package"
    fun getStaffPackageSelectUnit() = "staff_package_select_unit"
    fun getStaffPdfViewActivity() = "staff_pdf_view_activity"
    fun getStaffReservationDisclaimer() = "staff_reservation_disclaimer"
    /**
     * The value drops both Event and Parameter from the member name.
     */
    fun markFromScreenFilterPropertyEventParameter() = "mark_from_screen_filter_property"
    fun markUnitFilterParameter() = "mark_unit_filter"

    /**
     * Event names passed by logDiscoverEvent and nfcDoorAccessEventLog.
     */
    val discoverLinkEvent = "discover_link"
    val nfcDoorAccessEvent = "nfc_door_access"

    /**
     * Records an analytics event with its parameters. No analytics service is linked into this
     * build, so the event goes to the log (and with it to Datadog).
     */
    fun sendFirebaseAnalyticsCustomEvent(eventName: String, bundle: Bundle) {
        // Keys are sorted so the same bundle always logs the same way: is_success true and
        // property_id 42 give "is_success=true, property_id=42".
        val parameters = bundle.keySet().sorted().joinToString { "$it=${bundle.get(it)}" }
        // Timber fills the two placeholders, so the line is built only if a tree logs it.
        Timber.i("analytics event %s {%s}", eventName, parameters)
    }

    /** A tap on a Discover row: which link, in which list. */
    fun logDiscoverEvent(position: Int, screenName: String, discoverList: List<DiscoverLinkResult>, dataManager: DataManager) {
        // A position below 0 or past the end of the list returns here without logging.
        val item = discoverList.getOrNull(position) ?: return
        val bundle = Bundle()
        // this.screenName is the key "screen_name"; the bare screenName is the parameter, used as
        // the value.
        bundle.putString(this.screenName, screenName)
        bundle.putString(serviceId, item.id)
        bundle.putString(serviceName, item.title)
        // "property_id" is a literal key that no member of this class holds, and the same literal
        // appears in each log method.
        bundle.putString("property_id", dataManager.propertyId)
        sendFirebaseAnalyticsCustomEvent(discoverLinkEvent, bundle)
    }

    /** The outcome of a door opened by an NFC tap. */
    fun nfcDoorAccessEventLog(isSuccess: Boolean, dataManager: DataManager) {
        val bundle = Bundle()
        // Stored as a boolean, so it logs as true or false.
        bundle.putBoolean("is_success", isSuccess)
        bundle.putString("property_id", dataManager.propertyId)
        sendFirebaseAnalyticsCustomEvent(nfcDoorAccessEvent, bundle)
    }

    // start
    val residentMyProfileSupport = "resident_my_profile_support"
    val staffMyProfileSupport = "staff_my_profile_support"

    /**
     * The only name that needs no instance of AnalyticsNames.
     */
    companion object {
        const val DISCOVER_DYNAMIC_LINK = "discover_dynamic_link"
    }
    // staff activities
    val staffActivityDetails = "staff_activity_details"

    // visitors
    val residentVisitorFloorList = "resident_visitor_floor_list"
    /**
     * Floor-list and suite-list names come in resident and staff pairs.
     */
    val staffVisitorFloorList = "staff_visitor_floor_list"
    val residentVisitorSuiteList = "resident_visitor_suite_list"
    val staffVisitorSuiteList = "staff_visitor_suite_list"

    // staff features
    val featureSelectEvent = "feature_select"

    /** A tap on a row of the staff feature grid: which feature, at which place. */
    fun logFeatureSelectEvent(context: android.content.Context, position: Int, featureList: List<com.garlero.riseliving.models.common.feature.FeatureServiceCategory>, dataManager: DataManager) {
        // As in logDiscoverEvent, an out-of-range position logs nothing; the context parameter is
        // not read.
        val item = featureList.getOrNull(position) ?: return
        val bundle = Bundle()
        bundle.putString(serviceId, item.id)
        bundle.putString(serviceName, item.name)
        bundle.putString("slug", item.slug)
        // The row index is logged as an int next to the feature's id, name and slug.
        bundle.putInt("position", position)
        bundle.putString("property_id", dataManager.propertyId)
        sendFirebaseAnalyticsCustomEvent(featureSelectEvent, bundle)
    }
}
