/*
 * Typed getters and setters over one injected SharedPreferences for session, user, property,
 * payment and door-access values. Each write opens an editor and calls apply(), so the new value
 * is visible to readers at once and reaches disk in the background. Getters come in three kinds:
 * nullable String, Boolean and Integer readers that return null for a missing key, primitive flags
 * that read false when missing, and a few values with their own defaults such as "", -1, 0 or page
 * 1. Related keys are cleared in groups by the reset and clear methods, each batching its removals
 * into one editor.
 */
package com.garlero.riseliving.ui.util.data;

import android.content.SharedPreferences;

import java.util.UUID;

import javax.inject.Inject;

import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

/**
 * The app's settings and session store: every value lives in the "loginData" preferences file.
 * Kotlin callers read the values both as properties and through the getters, so this class is
 * plain Java with bean accessors. Keys shared with RequestModule ("users_id", "property_id", ...)
 * use the server's field names.
 * <p>
 * Flags whose absence means something to the callers are typed Boolean and read as null until
 * stored; setting null removes the key.
 */
@Module
@InstallIn(SingletonComponent.class)
public class DataManager {

    private static final String KEY_BASE_URL = "base_url";
    private static final String KEY_IS_ACTIVE = "is_active";
    private static final String KEY_AUTH_TOKEN = "auth_token";
    private static final String KEY_COOKIES = "cookies";
    private static final String KEY_USER_ID = "users_id";
    private static final String KEY_USER_TYPE = "user_type_id";
    private static final String KEY_FIRST_NAME = "firstname";
    private static final String KEY_LAST_NAME = "lastname";
    private static final String KEY_PHONE_NO = "phone_no";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_AVATAR = "profile_img";
    private static final String KEY_SYMBOL_NAME = "symbol_name";
    private static final String KEY_PROPERTY_ID = "property_id";
    private static final String KEY_PROPERTY_NAME = "property_name";
    private static final String KEY_PROPERTY_TIMEZONE = "property_timezone";
    private static final String KEY_UNITS_ID = "units_id";
    private static final String KEY_UNIT_NUMBER = "unit_number";
    /**
     * The tenant-admin flag is kept under the key "is_local_admin", not under a name derived from
     * the constant.
     */
    private static final String KEY_IS_TENANT_ADMIN = "is_local_admin";
    private static final String KEY_IS_SUPER_STAFF = "is_super_staff";
    private static final String KEY_USER_LOCALE = "locale";
    private static final String KEY_DEVICE_LANGUAGE = "device_language";
    private static final String KEY_THEME_MODE = "selected_theme_mode";
    private static final String KEY_FIREBASE_TOKEN = "firebase_token";
    private static final String KEY_DEVICE_UUID = "device_uuid";
    private static final String KEY_APP_TYPE = "app_type";
    private static final String KEY_FORCE_UPGRADE = "is_force_upgrade";
    private static final String KEY_PLAY_STORE_URL = "play_store_url";
    private static final String KEY_APP_UPDATE_MESSAGE = "app_update_message";
    private static final String KEY_AUTH0_LOGGED_IN = "is_logged_in_via_auth0";
    private static final String KEY_AUTH0_CLIENT_ID = "auth0_client_id";
    private static final String KEY_AUTH0_DOMAIN = "auth0_domain";
    private static final String KEY_AUTH0_AUDIENCE = "auth0_audience";
    private static final String KEY_AVAILABLE_FOR_CHAT = "available_for_chat";
    private static final String KEY_AVAILABLE_FOR_GROUP_CHAT = "available_for_group_chat";
    private static final String KEY_ALLOWED_IN_KIOSK = "is_allowed_in_kiosk";
    private static final String KEY_PROPERTY_CALL_VISITOR_PHONE = "property_enable_call_for_visitor";
    private static final String KEY_PROPERTY_CALL_VISITOR_VIDEO = "property_enable_call_for_visitor_video";
    private static final String KEY_USER_CALL_VISITOR_PHONE = "enable_call_for_visitor";
    private static final String KEY_USER_CALL_VISITOR_VIDEO = "enable_call_for_visitor_video";
    private static final String KEY_BEACON_ENABLE = "is_beacon_enable";
    private static final String KEY_BEACON_BACKGROUND_PERMISSION = "is_beacon_background_permission_granted";
    private static final String KEY_PERMISSION_TO_ENTER_VISITOR = "permission_to_enter_visitor";
    private static final String KEY_LIFT_ENABLE = "is_lift_enable_setting";
    private static final String KEY_RISE_RECEIVE = "is_rise_receive_property_setting";
    private static final String KEY_IN_UNIT_PACKAGE = "is_in_unit_package_enable";
    private static final String KEY_VALET_ASSOCIATION = "enable_assignment_valet_association";
    private static final String KEY_USER_WANTS_MOBILE_ACCESS = "user_wants_use_mobile_access";
    private static final String KEY_CLEAR_NOTIFICATION = "is_clear_notification";
    private static final String KEY_PACKAGE_PIN_CODE = "packages_pin_code";
    private static final String KEY_QR_CODE = "qr_code_value";
    private static final String KEY_RESERVATION_TITLE = "reservation_title";
    private static final String KEY_RESERVATION_LIST_UPDATE = "is_reservation_list_update_needed";
    private static final String KEY_RESERVATION_LIST_CLOSE = "is_reservation_list_close_needed";
    private static final String KEY_FEATURE_LIST_UPDATE = "is_feature_list_update_needed";
    private static final String KEY_BATTERY_OPTIMIZATION_ASKED = "is_package_battery_optimization_permission_asked";
    private static final String KEY_CART_PRODUCT_COUNT = "cart_product_count";
    private static final String KEY_ACH_PAYMENT_SOURCE = "ach_payment_source";
    private static final String KEY_CARD_PAYMENT_SOURCE = "card_payment_source";
    private static final String KEY_DWOLLA_CUSTOMER_ID = "dwolla_customer_id";
    private static final String KEY_PAYMENT_TERMS_ACCEPTED = "is_payment_terms_and_conditions_accepted";
    private static final String KEY_ADYEN_CLIENT_KEY = "adyen_client_key";
    private static final String KEY_ADYEN_ENVIRONMENT = "adyen_environment";
    private static final String KEY_RESIDENT_USERS_LOADED = "is_resident_users_loaded";
    private static final String KEY_RESIDENT_USERS_LOADING = "is_resident_users_loading";
    private static final String KEY_RESIDENT_PAGE = "resident_loading_current_page";
    private static final String KEY_STAFF_USERS_LOADED = "is_staff_users_loaded";
    private static final String KEY_STAFF_USERS_LOADING = "is_staff_users_loading";
    private static final String KEY_STAFF_PAGE = "staff_loading_current_page";
    private static final String KEY_WO_STAFF_USERS_LOADED = "is_wo_staff_users_loaded";
    private static final String KEY_WO_STAFF_USERS_LOADING = "is_wo_staff_users_loading";
    private static final String KEY_WO_STAFF_PAGE = "wo_staff_loading_current_page";
    private static final String KEY_UNIT_LIST_LOADED = "is_unit_list_loaded";
    private static final String KEY_UNIT_LIST_LOADING = "is_unit_list_loading";
    private static final String KEY_HID_INVITATION_CODE = "hid_invitation_code";
    private static final String KEY_HID_END_POINT_SETUP = "is_hid_end_point_setup";
    private static final String KEY_HID_CARD_CODE_EXIST = "is_hid_card_code_exist";
    private static final String KEY_HID_CARD_REVOKED = "is_hid_card_revoked";
    private static final String KEY_VINGCARD_INVITATION_CODE = "vingcard_invitation_code";
    private static final String KEY_VINGCARD_END_POINT_SETUP = "is_vingcard_end_point_setup";
    private static final String KEY_VINGCARD_CREDENTIALS_SAVED = "is_vingcard_credentials_saved";
    private static final String KEY_VINGCARD_KEY_REVOKED = "is_vingcard_key_was_revoked";
    private static final String KEY_SALTO_USER = "is_salto_user";
    private static final String KEY_CALL_NOTIFICATION_ROOM = "call_notification_room";
    private static final String KEY_SALTO_USER_LOGGED_IN = "is_salto_user_logged_in";
    private static final String KEY_SALTO_LOGIN_REQUIRED = "is_salto_login_required";
    private static final String KEY_SALTO_SDK_API_KEY = "salto_sdk_api_key";
    private static final String KEY_SALTO_USER_EMAIL = "salto_user_email_id";
    private static final String KEY_SALTO_MKEY_DATA = "salto_mkey_data";
    private static final String KEY_END_POINT_ID = "end_point_id";
    private static final String KEY_SALTO_SVN_USER = "is_salto_svn_user";
    private static final String KEY_SALTO_SVN_MKEY_EXPIRATION = "salto_svn_mkey_expiration";
    private static final String KEY_SALTO_SVN_MKEY_SAVED_DATE = "salto_svn_mkey_saved_date";
    private static final String KEY_SCHLAGE_REGISTERED = "is_user_registered_on_schlage";
    private static final String KEY_SCHLAGE_REVOKED = "is_schlage_credentials_revoked";
    private static final String KEY_SCHLAGE_EXPIRY_TIME = "schlage_credentials_expiry_time";
    private static final String KEY_SCHLAGE_ACCESS_TOKEN = "schlage_access_token";
    private static final String KEY_SCHLAGE_ID_TOKEN = "schlage_id_token";
    private static final String KEY_SCHLAGE_USER_GUID = "schlage_user_guid";
    private static final String KEY_SCHLAGE_SUBSCRIPTION_KEY = "schlage_subscription_key";
    private static final String KEY_SCHLAGE_INTEGRATION_ID = "schlage_integration_id";
    private static final String KEY_BLUBOX_CARD_NUMBER = "blubox_card_number";
    private static final String KEY_BLUBOX_ISSUED_BY = "blubox_issued_by";
    private static final String KEY_BLUBOX_TOKEN_TIME = "blubox_token_time";
    private static final String KEY_BLUBOX_CREDENTIAL_RECEIVED = "is_blubox_credential_received";
    private static final String KEY_BLUBOX_LOGGED_IN = "is_blubox_user_logged_in";
    private static final String KEY_DALLANEX_USER_GUID = "dallanex_user_guid";
    private static final String KEY_DALLANEX_ACCESS_PROFILE = "has_dallanex_access_profile";
    private static final String KEY_DALLANEX_REGISTERED = "is_user_registered_on_dallanex";
    private static final String KEY_DALLANEX_OTP_TIME = "dallanex_otp_generated_time";
    private static final String KEY_OPEN_PATH_USER_ID = "open_path_user_id";
    private static final String KEY_OPEN_PATH_REGISTERED = "is_open_path_user_registered";
    private static final String KEY_OPEN_PATH_PROVISION_SET = "is_open_path_provision_set";
    private static final String KEY_OPEN_PATH_TOKEN = "open_path_mobile_access_token";
    private static final String KEY_OPEN_PATH_TOKEN_TIME = "open_path_token_created_time";
    private static final String KEY_SOLLARIX_CLIENT_ID = "sollarix_client_id";
    private static final String KEY_SOLLARIX_CLIENT_SECRET = "sollarix_client_secret";

    /** User type ids as the server sends them in "user_type_id". */
    private static final String USER_TYPE_RESIDENT = "4";

    /**
     * This is the only state the class holds. Every getter reads the preferences afresh, so a
     * value written through any setter is seen by the next read, with no caching here.
     */
    private final SharedPreferences sharedPreferences;

    @Inject
    public DataManager(SharedPreferences sharedPreferences) {
        // Hilt supplies the SharedPreferences through this @Inject constructor. Nothing is read or
        // written during construction.
        this.sharedPreferences = sharedPreferences;
    }

    // ---- plain readers and writers -------------------------------------------------------------

    private String readString(String key) {
        // A missing key returns null. Because the writers remove a key instead of storing null, a
        // stored value is never null.
        return sharedPreferences.getString(key, null);
    }

    private void writeString(String key, String value) {
        // Null removes the key instead of being stored. A later readString therefore returns null,
        // while getters with a "" default return "".
        if (value == null) sharedPreferences.edit().remove(key).apply();
        else sharedPreferences.edit().putString(key, value).apply();
    }

    private Boolean readBoolean(String key) {
        // contains is checked first because getBoolean alone cannot tell a stored false from a
        // missing key. A missing key gives null, a stored false gives FALSE, and the false default
        // is never used.
        return sharedPreferences.contains(key) ? sharedPreferences.getBoolean(key, false) : null;
    }

    private void writeBoolean(String key, Boolean value) {
        // The null check runs before putBoolean unboxes the value, so passing null removes the key
        // and never throws.
        if (value == null) sharedPreferences.edit().remove(key).apply();
        else sharedPreferences.edit().putBoolean(key, value).apply();
    }

    private boolean readFlag(String key) {
        // This is the primitive counterpart of readBoolean. A missing key and a stored false both
        // read false, so getters built on it cannot tell "never set" from "off".
        return sharedPreferences.getBoolean(key, false);
    }

    private Integer readInteger(String key) {
        // It uses the same contains check as readBoolean, so the 0 default is never returned for a
        // missing key. A stored 0 still reads 0.
        return sharedPreferences.contains(key) ? sharedPreferences.getInt(key, 0) : null;
    }

    private void writeInteger(String key, Integer value) {
        // As with the other writers, null removes the key and readInteger then returns null.
        if (value == null) sharedPreferences.edit().remove(key).apply();
        else sharedPreferences.edit().putInt(key, value).apply();
    }

    private void remove(String... keys) {
        // All the keys are removed through one editor and one apply, so a reset is a single change
        // rather than one write per key. Keys that are not stored are ignored.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (String key : keys) editor.remove(key);
        editor.apply();
    }

    /** Any stored string by its raw key, e.g. "resident_roles_id"; null when missing. */
    public String getPreferenceValueByKey(String key) {
        // Reads string values only. A key that was stored with putBoolean or putInt makes
        // getString throw a ClassCastException instead of returning null.
        return readString(key);
    }

    // ---- environment and session ---------------------------------------------------------------

    /** The backend chosen for this install; empty until App stores the production URL. */
    public String getBaseUrl() { return sharedPreferences.getString(KEY_BASE_URL, ""); }
    /**
     * Passing null removes the key, after which getBaseUrl returns "" rather than null.
     */
    public void setBaseUrl(String baseUrl) { writeString(KEY_BASE_URL, baseUrl); }

    /** True while a user is signed in; null on a fresh install. */
    public Boolean isActive() { return Boolean.TRUE.equals(readBoolean(KEY_IS_ACTIVE)); }
    /**
     * isActive turns both a stored false and a missing key into FALSE, so setActive(null) and
     * setActive(false) read back the same.
     */
    public void setActive(Boolean active) { writeBoolean(KEY_IS_ACTIVE, active); }

    /** The legacy plain auth token; newer sessions keep their tokens encrypted elsewhere. */
    public String getAuthToken() { return readString(KEY_AUTH_TOKEN); }
    public void setAuthToken(String authToken) { writeString(KEY_AUTH_TOKEN, authToken); }

    public String getCookies() { return readString(KEY_COOKIES); }
    public void setCookies(String cookies) { writeString(KEY_COOKIES, cookies); }

    public String getFirebaseToken() { return readString(KEY_FIREBASE_TOKEN); }
    /**
     * updateFcmToken writes through this setter, so both names share the one firebase_token key.
     */
    public void setFirebaseToken(String token) { writeString(KEY_FIREBASE_TOKEN, token); }

    /** Stores the FCM token the server accepted, so the same token is not sent again. */
    public void updateFcmToken(String token) { setFirebaseToken(token); }

    /** This install's device id, made on first use and kept. */
    public String getDeviceUUID() {
        // A missing id is generated once as a random UUID string and written before the read
        // below. Because apply() updates the in-memory values at once, the second read already
        // returns the new id.
        if (readString(KEY_DEVICE_UUID) == null) setDeviceUUID(UUID.randomUUID().toString());
        // The id is returned by reading the key back rather than from a local value, so the stored
        // id is the single source of truth.
        return readString(KEY_DEVICE_UUID);
    }
    /**
     * Passing null removes the id, so the next getDeviceUUID call generates a different one.
     */
    public void setDeviceUUID(String uuid) { writeString(KEY_DEVICE_UUID, uuid); }

    public String getAppType() { return readString(KEY_APP_TYPE); }
    public void setAppType(String appType) { writeString(KEY_APP_TYPE, appType); }

    // ---- app upgrade prompt --------------------------------------------------------------------

    public Boolean isForceUpgrade() { return readBoolean(KEY_FORCE_UPGRADE); }
    /**
     * isForceUpgrade stays null, not false, until a value is stored here, so "no answer yet" can
     * be told apart from "no upgrade needed".
     */
    public void setForceUpgrade(Boolean forceUpgrade) { writeBoolean(KEY_FORCE_UPGRADE, forceUpgrade); }

    public String getPlayStoreUrl() { return readString(KEY_PLAY_STORE_URL); }
    public void setPlayStoreUrl(String url) { writeString(KEY_PLAY_STORE_URL, url); }

    public String getAppUpdateMessage() { return readString(KEY_APP_UPDATE_MESSAGE); }
    public void setAppUpdateMessage(String message) { writeString(KEY_APP_UPDATE_MESSAGE, message); }

    /** Forgets the last upgrade prompt, so it shows again only when the server asks anew. */
    public void clearAppUpgradePreferences() {
        // All three keys are removed in one apply. Afterwards isForceUpgrade, getPlayStoreUrl and
        // getAppUpdateMessage all read null.
        remove(KEY_FORCE_UPGRADE, KEY_PLAY_STORE_URL, KEY_APP_UPDATE_MESSAGE);
    }

    // ---- language and theme --------------------------------------------------------------------

    /** The language the user picked in the app, e.g. "es"; null means follow the device. */
    public String getUserLocale() { return readString(KEY_USER_LOCALE); }
    public void setUserLocale(String locale) { writeString(KEY_USER_LOCALE, locale); }

    /** The device language last reported by the system, e.g. "en". */
    public String getDeviceLanguage() { return readString(KEY_DEVICE_LANGUAGE); }
    public void setDeviceLanguage(String language) { writeString(KEY_DEVICE_LANGUAGE, language); }

    /** One of the ThemeHelper modes; DEFAULT (-1, follow the system) until the user picks one. */
    public int getSelectedThemeMode() { return sharedPreferences.getInt(KEY_THEME_MODE, -1); }
    /**
     * Written with putInt directly, so any int is stored as given. The -1 default of
     * getSelectedThemeMode applies only while the key is absent, and nothing in this class removes
     * it.
     */
    public void setSelectedThemeMode(int mode) { sharedPreferences.edit().putInt(KEY_THEME_MODE, mode).apply(); }
    /**
     * This returns the same value under a second getter name. Kotlin sees it as a property named
     * getSelectedThemeMode.
     */
    public int getGetSelectedThemeMode() { return getSelectedThemeMode(); }

    // ---- user ----------------------------------------------------------------------------------

    public String getUserId() { return readString(KEY_USER_ID); }
    public void setUserId(String userId) { writeString(KEY_USER_ID, userId); }

    public boolean userIdEqualsCurrentUser(String userId) {
        String current = getUserId();
        // The stored id is checked for null first, so with no user stored the result is false even
        // when userId is also null.
        return current != null && current.equals(userId);
    }

    /** "4" for residents, "3" for staff. */
    public String getUserType() { return readString(KEY_USER_TYPE); }
    public void setUserType(String userType) { writeString(KEY_USER_TYPE, userType); }

    /**
     * Only the exact string "4" counts. A missing type, "3" or any other value gives false.
     */
    public boolean isResident() { return USER_TYPE_RESIDENT.equals(getUserType()); }

    public String getFirstName() { return readString(KEY_FIRST_NAME); }
    public void setFirstName(String firstName) { writeString(KEY_FIRST_NAME, firstName); }

    public String getLastName() { return readString(KEY_LAST_NAME); }
    public void setLastName(String lastName) { writeString(KEY_LAST_NAME, lastName); }

    public String getPhoneNo() { return readString(KEY_PHONE_NO); }
    public void setPhoneNo(String phoneNo) { writeString(KEY_PHONE_NO, phoneNo); }

    /** First and last name joined by a space, leaving out whichever is missing. */
    public String getUserName() {
        String first = getFirstName() == null ? "" : getFirstName().trim();
        String last = getLastName() == null ? "" : getLastName().trim();
        // Each part is trimmed, a missing part becomes "", and the outer trim drops the joining
        // space. For example, "First " with no last name gives "First", and both missing give "".
        return (first + " " + last).trim();
    }

    public String getUserEmail() { return readString(KEY_EMAIL); }
    public void setUserEmail(String email) { writeString(KEY_EMAIL, email); }

    public String getAvatar() { return readString(KEY_AVATAR); }
    public void setAvatar(String avatar) { writeString(KEY_AVATAR, avatar); }

    /** The initials shown when the user has no avatar image. */
    public String getSymbolName() { return readString(KEY_SYMBOL_NAME); }
    public void setSymbolName(String symbolName) { writeString(KEY_SYMBOL_NAME, symbolName); }

    /**
     * Built on readFlag and set from a primitive, so this flag reads false until stored and cannot
     * be put back to absent through its setter.
     */
    public boolean isTenantAdmin() { return readFlag(KEY_IS_TENANT_ADMIN); }
    public void setTenantAdmin(boolean tenantAdmin) { writeBoolean(KEY_IS_TENANT_ADMIN, tenantAdmin); }

    /**
     * Unlike isTenantAdmin, this flag is nullable and reads null until a value is stored.
     */
    public Boolean isSuperStaff() { return readBoolean(KEY_IS_SUPER_STAFF); }
    public void setSuperStaff(Boolean superStaff) { writeBoolean(KEY_IS_SUPER_STAFF, superStaff); }

    public Boolean isLoggedInViaAuth0() { return readBoolean(KEY_AUTH0_LOGGED_IN); }
    public void setLoggedInViaAuth0(Boolean loggedInViaAuth0) { writeBoolean(KEY_AUTH0_LOGGED_IN, loggedInViaAuth0); }

    /**
     * The Auth0 client id and domain default to "" when missing, while getAuth0Audience below
     * defaults to null.
     */
    public String getAuth0ClientId() { return sharedPreferences.getString(KEY_AUTH0_CLIENT_ID, ""); }
    public void setAuth0ClientId(String clientId) { writeString(KEY_AUTH0_CLIENT_ID, clientId); }

    public String getAuth0Domain() { return sharedPreferences.getString(KEY_AUTH0_DOMAIN, ""); }
    public void setAuth0Domain(String domain) { writeString(KEY_AUTH0_DOMAIN, domain); }

    public String getAuth0Audience() { return readString(KEY_AUTH0_AUDIENCE); }
    public void setAuth0Audience(String audience) { writeString(KEY_AUTH0_AUDIENCE, audience); }

    /**
     * The chat availability flags read null until stored, so an unknown status differs from false.
     */
    public Boolean getAvailableForChat() { return readBoolean(KEY_AVAILABLE_FOR_CHAT); }
    public void setAvailableForChat(Boolean available) { writeBoolean(KEY_AVAILABLE_FOR_CHAT, available); }

    public Boolean getAvailableForGroupChat() { return readBoolean(KEY_AVAILABLE_FOR_GROUP_CHAT); }
    public void setAvailableForGroupChat(Boolean available) { writeBoolean(KEY_AVAILABLE_FOR_GROUP_CHAT, available); }

    public Boolean isAllowedInKiosk() { return readBoolean(KEY_ALLOWED_IN_KIOSK); }
    public void setAllowedInKiosk(Boolean allowed) { writeBoolean(KEY_ALLOWED_IN_KIOSK, allowed); }

    /**
     * These are the user's own visitor-call choices. The property-wide switches further down use
     * separate keys with the "property_" prefix, so the two can hold different values at once.
     */
    public Boolean isUserEnableCallForVisitorPhone() { return readBoolean(KEY_USER_CALL_VISITOR_PHONE); }
    public void setUserEnableCallForVisitorPhone(Boolean enable) { writeBoolean(KEY_USER_CALL_VISITOR_PHONE, enable); }

    public Boolean isUserEnableCallForVisitorVideo() { return readBoolean(KEY_USER_CALL_VISITOR_VIDEO); }
    public void setUserEnableCallForVisitorVideo(Boolean enable) { writeBoolean(KEY_USER_CALL_VISITOR_VIDEO, enable); }

    public Boolean isUserWantsUseMobileAccess() { return readBoolean(KEY_USER_WANTS_MOBILE_ACCESS); }
    public void setUserWantsUseMobileAccess(Boolean wants) { writeBoolean(KEY_USER_WANTS_MOBILE_ACCESS, wants); }

    public String getPackagePinCodeValue() { return readString(KEY_PACKAGE_PIN_CODE); }
    public void setPackagePinCodeValue(String pinCode) { writeString(KEY_PACKAGE_PIN_CODE, pinCode); }

    public String getQrCodeValue() { return readString(KEY_QR_CODE); }
    public void setQrCodeValue(String qrCode) { writeString(KEY_QR_CODE, qrCode); }

    /**
     * A primitive flag on readFlag: false until granted is stored. Setting false stores false
     * rather than removing the key.
     */
    public boolean isBeaconBackGroundPermissionGranted() { return readFlag(KEY_BEACON_BACKGROUND_PERMISSION); }
    public void setBeaconBackGroundPermissionGranted(boolean granted) { writeBoolean(KEY_BEACON_BACKGROUND_PERMISSION, granted); }

    // ---- property ------------------------------------------------------------------------------

    public String getPropertyId() { return readString(KEY_PROPERTY_ID); }
    public void setPropertyId(String propertyId) { writeString(KEY_PROPERTY_ID, propertyId); }

    public String getPropertyName() { return readString(KEY_PROPERTY_NAME); }
    public void setPropertyName(String propertyName) { writeString(KEY_PROPERTY_NAME, propertyName); }

    /** An IANA zone id such as "America/New_York". */
    public String getPropertyTimezone() { return readString(KEY_PROPERTY_TIMEZONE); }
    public void setPropertyTimezone(String timezone) { writeString(KEY_PROPERTY_TIMEZONE, timezone); }

    public String getUnitsId() { return readString(KEY_UNITS_ID); }
    public void setUnitsId(String unitsId) { writeString(KEY_UNITS_ID, unitsId); }

    public String getUnitNumber() { return readString(KEY_UNIT_NUMBER); }
    public void setUnitNumber(String unitNumber) { writeString(KEY_UNIT_NUMBER, unitNumber); }

    /**
     * Stored under a different key from the user's visitor-phone choice, so a property setting and
     * a user setting are read independently.
     */
    public Boolean isPropertyEnableCallForVisitorPhone() { return readBoolean(KEY_PROPERTY_CALL_VISITOR_PHONE); }
    public void setPropertyEnableCallForVisitorPhone(Boolean enable) { writeBoolean(KEY_PROPERTY_CALL_VISITOR_PHONE, enable); }

    public Boolean isPropertyEnableCallForVisitorVideo() { return readBoolean(KEY_PROPERTY_CALL_VISITOR_VIDEO); }
    public void setPropertyEnableCallForVisitorVideo(Boolean enable) { writeBoolean(KEY_PROPERTY_CALL_VISITOR_VIDEO, enable); }

    public Boolean isBeaconEnable() { return readBoolean(KEY_BEACON_ENABLE); }
    public void setBeaconEnable(Boolean enable) { writeBoolean(KEY_BEACON_ENABLE, enable); }

    /**
     * This reads getBoolean directly instead of readBoolean, so a missing key gives false and
     * never null, even though the return type is Boolean.
     */
    public Boolean isPermissionToEnterVisitor() { return sharedPreferences.getBoolean(KEY_PERMISSION_TO_ENTER_VISITOR, false); }
    public void setPermissionToEnterVisitor(Boolean permission) { writeBoolean(KEY_PERMISSION_TO_ENTER_VISITOR, permission); }

    public Boolean isLiftEnableSetting() { return readBoolean(KEY_LIFT_ENABLE); }
    public void setLiftEnableSetting(Boolean enable) { writeBoolean(KEY_LIFT_ENABLE, enable); }

    public Boolean isRiseRecivePropertySetting() { return readBoolean(KEY_RISE_RECEIVE); }
    public void setRiseRecivePropertySetting(Boolean enable) { writeBoolean(KEY_RISE_RECEIVE, enable); }

    public Boolean isInUnitPackageEnable() { return readBoolean(KEY_IN_UNIT_PACKAGE); }
    public void setInUnitPackageEnable(Boolean enable) { writeBoolean(KEY_IN_UNIT_PACKAGE, enable); }

    public Boolean isEnableAssignmentValetAssociation() { return readBoolean(KEY_VALET_ASSOCIATION); }
    public void setEnableAssignmentValetAssociation(Boolean enable) { writeBoolean(KEY_VALET_ASSOCIATION, enable); }

    /** The resident reservations screen title the property configured. */
    public String getReservationTitle() { return readString(KEY_RESERVATION_TITLE); }
    public void setReservationTitle(String title) { writeString(KEY_RESERVATION_TITLE, title); }

    // ---- screen refresh flags ------------------------------------------------------------------

    public boolean isClearNotification() { return readFlag(KEY_CLEAR_NOTIFICATION); }
    /**
     * The refresh flags all read false until set true. Their setters store false explicitly rather
     * than removing the key, so the two states read the same.
     */
    public void setClearNotification(boolean clear) { writeBoolean(KEY_CLEAR_NOTIFICATION, clear); }

    public boolean isReservationListUpdateNeeded() { return readFlag(KEY_RESERVATION_LIST_UPDATE); }
    public void setReservationListUpdateNeeded(boolean needed) { writeBoolean(KEY_RESERVATION_LIST_UPDATE, needed); }

    public boolean isReservationListCloseNeeded() { return readFlag(KEY_RESERVATION_LIST_CLOSE); }
    public void setReservationListCloseNeeded(boolean needed) { writeBoolean(KEY_RESERVATION_LIST_CLOSE, needed); }

    public boolean isFeatureListUpdateNeeded() { return readFlag(KEY_FEATURE_LIST_UPDATE); }
    public void setFeatureListUpdateNeeded(boolean needed) { writeBoolean(KEY_FEATURE_LIST_UPDATE, needed); }

    /**
     * The only setter stores true, and no reset in this class removes the key, so the flag stays
     * true once recorded.
     */
    public boolean isPackageBatteryOptimizationPermissionAsked() { return readFlag(KEY_BATTERY_OPTIMIZATION_ASKED); }
    /** Records that the battery optimization prompt was shown once. */
    public void setPackageBatteryOptimizationPermissionAsked() { writeBoolean(KEY_BATTERY_OPTIMIZATION_ASKED, true); }

    /**
     * Kotlin reads this as the property getCartProductCount. It returns 0 when nothing is stored.
     */
    public int getGetCartProductCount() { return sharedPreferences.getInt(KEY_CART_PRODUCT_COUNT, 0); }
    /**
     * Written with putInt directly, so a count of 0 is stored as a value rather than removing the
     * key.
     */
    public void setCartProductCount(int count) { sharedPreferences.edit().putInt(KEY_CART_PRODUCT_COUNT, count).apply(); }

    // ---- contact lists loaded page by page in the background -----------------------------------

    public boolean isResidentUsersLoaded() { return readFlag(KEY_RESIDENT_USERS_LOADED); }
    public void setResidentUsersLoaded(boolean loaded) { writeBoolean(KEY_RESIDENT_USERS_LOADED, loaded); }
    /**
     * Loaded and loading are separate keys, and both read false when missing. A list can therefore
     * show neither state, as it does right after resetDataLoadUsers.
     */
    public boolean isResidentUsersLoading() { return readFlag(KEY_RESIDENT_USERS_LOADING); }
    public void setResidentUsersLoading(boolean loading) { writeBoolean(KEY_RESIDENT_USERS_LOADING, loading); }
    /**
     * The page defaults to 1, so after its key is removed the next read starts from page 1. The
     * setter goes through writeInteger, which stores the boxed int.
     */
    public int getResidentLoadingCurrentPage() { return sharedPreferences.getInt(KEY_RESIDENT_PAGE, 1); }
    public void setResidentLoadingCurrentPage(int page) { writeInteger(KEY_RESIDENT_PAGE, page); }

    public boolean isStaffUsersLoaded() { return readFlag(KEY_STAFF_USERS_LOADED); }
    public void setStaffUsersLoaded(boolean loaded) { writeBoolean(KEY_STAFF_USERS_LOADED, loaded); }
    public boolean isStaffUsersLoading() { return readFlag(KEY_STAFF_USERS_LOADING); }
    public void setStaffUsersLoading(boolean loading) { writeBoolean(KEY_STAFF_USERS_LOADING, loading); }
    /**
     * The staff list keeps its own loaded, loading and page keys, separate from the resident
     * list's keys.
     */
    public int getStaffLoadingCurrentPage() { return sharedPreferences.getInt(KEY_STAFF_PAGE, 1); }
    public void setStaffLoadingCurrentPage(int page) { writeInteger(KEY_STAFF_PAGE, page); }

    public boolean isWOStaffUsersLoaded() { return readFlag(KEY_WO_STAFF_USERS_LOADED); }
    public void setWOStaffUsersLoaded(boolean loaded) { writeBoolean(KEY_WO_STAFF_USERS_LOADED, loaded); }
    public boolean isWOStaffUsersLoading() { return readFlag(KEY_WO_STAFF_USERS_LOADING); }
    public void setWOStaffUsersLoading(boolean loading) { writeBoolean(KEY_WO_STAFF_USERS_LOADING, loading); }
    /**
     * This list has its own loaded, loading and page keys, which are cleared by resetDataLoadUsers
     * together with the other lists.
     */
    public int getWosStaffLoadingCurrentPage() { return sharedPreferences.getInt(KEY_WO_STAFF_PAGE, 1); }
    public void setWosStaffLoadingCurrentPage(int page) { writeInteger(KEY_WO_STAFF_PAGE, page); }

    /**
     * The unit list has loaded and loading flags but no page key.
     */
    public boolean isUnitListLoaded() { return readFlag(KEY_UNIT_LIST_LOADED); }
    public void setUnitListLoaded(boolean loaded) { writeBoolean(KEY_UNIT_LIST_LOADED, loaded); }
    public boolean isUnitListLoading() { return readFlag(KEY_UNIT_LIST_LOADING); }
    public void setUnitListLoading(boolean loading) { writeBoolean(KEY_UNIT_LIST_LOADING, loading); }

    /**
     * Runs at every start: a load that was cut off by the process dying must not count as running
     * or finished, so all lists load again from their first page.
     */
    public void resetDataLoadUsers() {
        // Removing the keys rather than writing false lets every flag read false and every page
        // read 1 through the getters' defaults. That is eleven keys in one apply.
        remove(KEY_RESIDENT_USERS_LOADED, KEY_RESIDENT_USERS_LOADING, KEY_RESIDENT_PAGE,
                KEY_STAFF_USERS_LOADED, KEY_STAFF_USERS_LOADING, KEY_STAFF_PAGE,
                KEY_WO_STAFF_USERS_LOADED, KEY_WO_STAFF_USERS_LOADING, KEY_WO_STAFF_PAGE,
                KEY_UNIT_LIST_LOADED, KEY_UNIT_LIST_LOADING);
    }

    // ---- payments ------------------------------------------------------------------------------

    /** The gateway for bank payments; null until the payment settings were loaded. */
    public Integer getAchPaymentSource() { return readInteger(KEY_ACH_PAYMENT_SOURCE); }
    /**
     * The value is stored as an int through writeInteger. Passing null removes the key, so the
     * getter reads null again.
     */
    public void setAchPaymentSource(Integer source) { writeInteger(KEY_ACH_PAYMENT_SOURCE, source); }

    /** The gateway for card payments; null until the payment settings were loaded. */
    public Integer getCardPaymentSource() { return readInteger(KEY_CARD_PAYMENT_SOURCE); }
    public void setCardPaymentSource(Integer source) { writeInteger(KEY_CARD_PAYMENT_SOURCE, source); }

    public String getDwollaCustomerId() { return readString(KEY_DWOLLA_CUSTOMER_ID); }
    public void setDwollaCustomerId(String customerId) { writeString(KEY_DWOLLA_CUSTOMER_ID, customerId); }

    public Boolean isPaymentTermsAndConditionsAccepted() { return readBoolean(KEY_PAYMENT_TERMS_ACCEPTED); }
    public void setIsPaymentTermsAndConditionsAccepted(Boolean accepted) { writeBoolean(KEY_PAYMENT_TERMS_ACCEPTED, accepted); }
    /**
     * This is a second setter name that writes the same payment-terms key.
     */
    public void setPaymentTermsAndConditionsAccepted(Boolean accepted) { setIsPaymentTermsAndConditionsAccepted(accepted); }

    /**
     * The Adyen client key defaults to "" rather than null. Setting null removes the key, after
     * which the getter reads "" again.
     */
    public String getAdyenClientKey() { return sharedPreferences.getString(KEY_ADYEN_CLIENT_KEY, ""); }
    public void setAdyenClientKey(String clientKey) { writeString(KEY_ADYEN_CLIENT_KEY, clientKey); }

    /** "Test" or "Live". */
    public String getAdyenEnvironment() { return readString(KEY_ADYEN_ENVIRONMENT); }
    public void setAdyenEnvironment(String environment) { writeString(KEY_ADYEN_ENVIRONMENT, environment); }

    // ---- HID mobile keys -----------------------------------------------------------------------

    public String getHidInvitationCode() { return readString(KEY_HID_INVITATION_CODE); }
    /**
     * The HID invitation code and its three flags share the HID prefix and are cleared together by
     * resetHidData.
     */
    public void setHidInvitationCode(String code) { writeString(KEY_HID_INVITATION_CODE, code); }
    public boolean isHidEndPointSetup() { return readFlag(KEY_HID_END_POINT_SETUP); }
    public void setHidEndPointSetup(boolean setup) { writeBoolean(KEY_HID_END_POINT_SETUP, setup); }
    public boolean isHidCardCodeExist() { return readFlag(KEY_HID_CARD_CODE_EXIST); }
    public void setHidCardCodeExist(boolean exist) { writeBoolean(KEY_HID_CARD_CODE_EXIST, exist); }
    public boolean isHidCardRevoked() { return readFlag(KEY_HID_CARD_REVOKED); }
    public void setHidCardRevoked(boolean revoked) { writeBoolean(KEY_HID_CARD_REVOKED, revoked); }

    public void resetHidData() {
        // The code and all three flags are removed in one apply. Afterwards each flag reads false
        // and the code reads null.
        remove(KEY_HID_INVITATION_CODE, KEY_HID_END_POINT_SETUP, KEY_HID_CARD_CODE_EXIST, KEY_HID_CARD_REVOKED);
    }

    // ---- VingCard mobile keys ------------------------------------------------------------------

    public String getVingCardInvitationCode() { return readString(KEY_VINGCARD_INVITATION_CODE); }
    public void setVingCardInvitationCode(String code) { writeString(KEY_VINGCARD_INVITATION_CODE, code); }
    public boolean isVingCardEndPointSetup() { return readFlag(KEY_VINGCARD_END_POINT_SETUP); }
    public void setVingCardEndPointSetup(boolean setup) { writeBoolean(KEY_VINGCARD_END_POINT_SETUP, setup); }
    public boolean isVingCardCredentialsSaved() { return readFlag(KEY_VINGCARD_CREDENTIALS_SAVED); }
    public void setVingCardCredentialsSaved(boolean saved) { writeBoolean(KEY_VINGCARD_CREDENTIALS_SAVED, saved); }
    /**
     * Unlike the other VingCard flags, the revoked flag is nullable, so after resetVingCardData it
     * reads null rather than false.
     */
    public Boolean isVingCardKeyWasRevoked() { return readBoolean(KEY_VINGCARD_KEY_REVOKED); }
    public void setVingCardKeyWasRevoked(Boolean revoked) { writeBoolean(KEY_VINGCARD_KEY_REVOKED, revoked); }

    public void resetVingCardData() {
        // All four VingCard keys go in one apply, matching the keys the getters above read.
        remove(KEY_VINGCARD_INVITATION_CODE, KEY_VINGCARD_END_POINT_SETUP, KEY_VINGCARD_CREDENTIALS_SAVED,
                KEY_VINGCARD_KEY_REVOKED);
    }

    // ---- Salto ---------------------------------------------------------------------------------

    public boolean isSaltoUser() { return readFlag(KEY_SALTO_USER); }
    public void setSaltoUser(boolean saltoUser) { writeBoolean(KEY_SALTO_USER, saltoUser); }
    public boolean isSaltoUserLoggedIn() { return readFlag(KEY_SALTO_USER_LOGGED_IN); }
    public void setSaltoUserLoggedIn(boolean loggedIn) { writeBoolean(KEY_SALTO_USER_LOGGED_IN, loggedIn); }
    public boolean isSaltoLoginRequired() { return readFlag(KEY_SALTO_LOGIN_REQUIRED); }
    public void setSaltoLoginRequired(boolean isSaltoLoginRequired) { writeBoolean(KEY_SALTO_LOGIN_REQUIRED, isSaltoLoginRequired); }
    public String getSaltoSdkApiKey() { return readString(KEY_SALTO_SDK_API_KEY); }
    public void setSaltoSdkApiKey(String apiKey) { writeString(KEY_SALTO_SDK_API_KEY, apiKey); }
    public String getSaltoUserEmailId() { return readString(KEY_SALTO_USER_EMAIL); }
    public void setSaltoUserEmailId(String email) { writeString(KEY_SALTO_USER_EMAIL, email); }
    /**
     * True only when an email is stored and is not empty. Both a missing key and "" give false.
     */
    public boolean isSaltoEmailExist() { String email = getSaltoUserEmailId(); return email != null && !email.isEmpty(); }
    /** The encrypted mobile key data; TokenHelper holds the readable copy. */
    public String getSaltoMKeyData() { return readString(KEY_SALTO_MKEY_DATA); }
    public void setSaltoMKeyData(String data) { writeString(KEY_SALTO_MKEY_DATA, data); }
    public String getEndPointID() { return readString(KEY_END_POINT_ID); }
    public void setEndPointID(String endPointId) { writeString(KEY_END_POINT_ID, endPointId); }

    /**
     * Only the mobile key data is dropped. The Salto login flags, the email and the endpoint id
     * stay in place.
     */
    public void resetSaltoMkeyData() { remove(KEY_SALTO_MKEY_DATA); }

    /** Signs the user out of Salto: the next setup starts from registration again. */
    public void resetSalto() {
        // Only these five keys are removed. The SDK API key, the endpoint id and the SVN values
        // are kept.
        remove(KEY_SALTO_USER, KEY_SALTO_USER_LOGGED_IN, KEY_SALTO_LOGIN_REQUIRED, KEY_SALTO_USER_EMAIL,
                KEY_SALTO_MKEY_DATA);
    }

    public boolean isSaltoSvnUser() { return readFlag(KEY_SALTO_SVN_USER); }
    public void setSaltoSvnUser(boolean saltoSvnUser) { writeBoolean(KEY_SALTO_SVN_USER, saltoSvnUser); }
    /** Expiry of the SVN key in epoch milliseconds; 0 when none is stored. */
    public long getSaltoSvnMkeyExpiration() { return sharedPreferences.getLong(KEY_SALTO_SVN_MKEY_EXPIRATION, 0L); }
    /**
     * The setter takes a boxed Long so that null can remove the key, after which
     * getSaltoSvnMkeyExpiration returns 0.
     */
    public void setSaltoSvnMkeyExpiration(Long expiration) {
        if (expiration == null) remove(KEY_SALTO_SVN_MKEY_EXPIRATION);
        else sharedPreferences.edit().putLong(KEY_SALTO_SVN_MKEY_EXPIRATION, expiration).apply();
    }
    /** The day the SVN key was saved, as "yyyyMMdd". */
    public String getSaltoSvnMkeySavedDate() { return readString(KEY_SALTO_SVN_MKEY_SAVED_DATE); }
    public void setSaltoSvnMkeySavedDate(String date) { writeString(KEY_SALTO_SVN_MKEY_SAVED_DATE, date); }

    // ---- Schlage -------------------------------------------------------------------------------

    public boolean isUserRegisteredOnSchlage() { return readFlag(KEY_SCHLAGE_REGISTERED); }
    public void setUserRegisteredOnSchlage(boolean registered) { writeBoolean(KEY_SCHLAGE_REGISTERED, registered); }
    /**
     * A nullable revoked flag, unlike the primitive registered flag just above, so it reads null
     * until stored.
     */
    public Boolean isSchlageCredentialsRevoked() { return readBoolean(KEY_SCHLAGE_REVOKED); }
    public void setSchlageCredentialsRevoked(Boolean revoked) { writeBoolean(KEY_SCHLAGE_REVOKED, revoked); }
    /** Expiry of the Schlage credentials in epoch milliseconds; 0 when none is stored. */
    public long getGetSchlageCredentialsExpiryTime() { return sharedPreferences.getLong(KEY_SCHLAGE_EXPIRY_TIME, 0L); }
    /**
     * Takes a primitive long and writes it directly, so this class can overwrite the key but never
     * remove it. Kotlin reads the getter as getSchlageCredentialsExpiryTime.
     */
    public void setSchlageCredentialsExpiryTime(long expiryTime) { sharedPreferences.edit().putLong(KEY_SCHLAGE_EXPIRY_TIME, expiryTime).apply(); }
    public String getSchlageAccessToken() { return readString(KEY_SCHLAGE_ACCESS_TOKEN); }
    public void setSchlageAccessToken(String token) { writeString(KEY_SCHLAGE_ACCESS_TOKEN, token); }
    public String getSchlageIdToken() { return readString(KEY_SCHLAGE_ID_TOKEN); }
    public void setSchlageIdToken(String token) { writeString(KEY_SCHLAGE_ID_TOKEN, token); }
    public String getSchlageUserGUID() { return readString(KEY_SCHLAGE_USER_GUID); }
    public void setSchlageUserGUID(String guid) { writeString(KEY_SCHLAGE_USER_GUID, guid); }
    public String getSchlageSubscriptionKey() { return readString(KEY_SCHLAGE_SUBSCRIPTION_KEY); }
    public void setSchlageSubscriptionKey(String key) { writeString(KEY_SCHLAGE_SUBSCRIPTION_KEY, key); }
    public String getSchlageIntegrationId() { return readString(KEY_SCHLAGE_INTEGRATION_ID); }
    public void setSchlageIntegrationId(String id) { writeString(KEY_SCHLAGE_INTEGRATION_ID, id); }

    // ---- BluBox --------------------------------------------------------------------------------

    public String getBluBoxCardNumber() { return sharedPreferences.getString(KEY_BLUBOX_CARD_NUMBER, ""); }
    /**
     * Both BluBox strings default to "" rather than null. Setting null removes the key, after
     * which the getter reads "".
     */
    public void setBluBoxCardNumber(String cardNumber) { writeString(KEY_BLUBOX_CARD_NUMBER, cardNumber); }
    public String getBluBoxIssuedBy() { return sharedPreferences.getString(KEY_BLUBOX_ISSUED_BY, ""); }
    public void setBluBoxIssuedBy(String issuedBy) { writeString(KEY_BLUBOX_ISSUED_BY, issuedBy); }
    /** When the BluBox token was issued, in epoch milliseconds; 0 when none is stored. */
    public long getBluboxTokenTime() { return sharedPreferences.getLong(KEY_BLUBOX_TOKEN_TIME, 0L); }
    /**
     * Written directly with putLong, so 0 is stored as a value. The getter also reads 0 while the
     * key is missing.
     */
    public void setBluboxTokenTime(long time) { sharedPreferences.edit().putLong(KEY_BLUBOX_TOKEN_TIME, time).apply(); }
    public boolean isBluboxCredentialReceived() { return readFlag(KEY_BLUBOX_CREDENTIAL_RECEIVED); }
    public void setBluboxCredentialReceived(boolean received) { writeBoolean(KEY_BLUBOX_CREDENTIAL_RECEIVED, received); }
    public boolean isBluboxUserLoggedIn() { return readFlag(KEY_BLUBOX_LOGGED_IN); }
    public void setBluboxUserLoggedIn(boolean loggedIn) { writeBoolean(KEY_BLUBOX_LOGGED_IN, loggedIn); }

    // ---- Dallanex ------------------------------------------------------------------------------

    public String getDallanexUserGUID() { return readString(KEY_DALLANEX_USER_GUID); }
    public void setDallanexUserGUID(String guid) { writeString(KEY_DALLANEX_USER_GUID, guid); }
    /**
     * Nullable: reads null until stored, so "no profile" and "not yet known" stay distinct.
     */
    public Boolean getHasDallanexAccessProfile() { return readBoolean(KEY_DALLANEX_ACCESS_PROFILE); }
    public void setHasDallanexAccessProfile(Boolean has) { writeBoolean(KEY_DALLANEX_ACCESS_PROFILE, has); }
    public boolean isUserRegisteredOnDallanex() { return readFlag(KEY_DALLANEX_REGISTERED); }
    public void setUserRegisteredOnDallanex(boolean registered) { writeBoolean(KEY_DALLANEX_REGISTERED, registered); }
    /** When the last registration pin was sent; empty or null when none is pending. */
    public String getDallanexOtpGeneratedTime() { return readString(KEY_DALLANEX_OTP_TIME); }
    public void setDallanexOtpGeneratedTime(String time) { writeString(KEY_DALLANEX_OTP_TIME, time); }

    // ---- OpenPath ------------------------------------------------------------------------------

    public Integer getOpenPathUserId() { return readInteger(KEY_OPEN_PATH_USER_ID); }
    /**
     * The id is stored as an int through writeInteger. It reads null until stored, and passing
     * null removes it.
     */
    public void setOpenPathUserId(Integer id) { writeInteger(KEY_OPEN_PATH_USER_ID, id); }
    public Boolean isOpenPathUserRegistered() { return readBoolean(KEY_OPEN_PATH_REGISTERED); }
    public void setOpenPathUserRegistered(Boolean registered) { writeBoolean(KEY_OPEN_PATH_REGISTERED, registered); }
    /** The same flag as isOpenPathUserRegistered, under the name the registration observer uses. */
    public Boolean isOpenPathUserRegister() { return isOpenPathUserRegistered(); }
    /**
     * This forwards to the same key as setOpenPathUserRegistered, so both setter names change one
     * value.
     */
    public void setOpenPathUserRegister(Boolean registered) { setOpenPathUserRegistered(registered); }
    public Boolean isOpenPathProvisionSet() { return readBoolean(KEY_OPEN_PATH_PROVISION_SET); }
    public void setOpenPathProvisionSet(Boolean set) { writeBoolean(KEY_OPEN_PATH_PROVISION_SET, set); }
    public String getOpenPathMobileAccessToken() { return readString(KEY_OPEN_PATH_TOKEN); }
    public void setOpenPathMobileAccessToken(String token) { writeString(KEY_OPEN_PATH_TOKEN, token); }
    /** When the OpenPath token was stored, in epoch milliseconds; 0 when none is stored. */
    public long getOpenPathTokenCreatedTime() { return sharedPreferences.getLong(KEY_OPEN_PATH_TOKEN_TIME, 0L); }
    /**
     * Written directly with putLong. The getter reads 0 while the key is missing.
     */
    public void setOpenPathTokenCreatedTime(long time) { sharedPreferences.edit().putLong(KEY_OPEN_PATH_TOKEN_TIME, time).apply(); }

    // ---- Sollarix ------------------------------------------------------------------------------

    public String getSollarixClientId() { return readString(KEY_SOLLARIX_CLIENT_ID); }
    public void setSollarixClientId(String clientId) { writeString(KEY_SOLLARIX_CLIENT_ID, clientId); }
    public String getSollarixClientSecret() { return readString(KEY_SOLLARIX_CLIENT_SECRET); }
    public void setSollarixClientSecret(String secret) { writeString(KEY_SOLLARIX_CLIENT_SECRET, secret); }

    /** The video room of the kiosk call that rang last. */
    public String getCallNotificationRoom() { return readString(KEY_CALL_NOTIFICATION_ROOM); }
    public void setCallNotificationRoom(String room) { writeString(KEY_CALL_NOTIFICATION_ROOM, room); }

    /** Whether the property asks for the resident's signature before a package is signed off. */
    public Boolean isPropertyMandatesSignature() { return readBoolean("is_property_mandates_signature"); }
    /**
     * The key is written as a literal here and in the getter rather than as a constant, so both
     * strings must stay identical for the getter to see what the setter stores.
     */
    public void setPropertyMandatesSignature(Boolean mandates) { writeBoolean("is_property_mandates_signature", mandates); }
}
