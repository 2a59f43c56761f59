/*
 * Models one user as a single object that Gson fills from JSON and Realm stores as a table row.
 * Every field is private, carries a @SerializedName key for the server's snake_case JSON, and is
 * reached only through the get, set and is methods below, which read and write the field directly
 * with no checks. The id field is the Realm primary key, so each stored user row is identified by
 * its _id value. Besides the plain accessors, two methods build display text from firstname and
 * lastname. An init block gives four flags and the Yardi status non-null starting values.
 */
package com.garlero.riseliving.models.common.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.DisallowedNotification
import com.garlero.riseliving.models.common.ServiceCategoryData
import com.garlero.riseliving.models.common.UnitsId
import com.garlero.riseliving.ui.resident.automation.blubox.model.BluBoxUser
import com.garlero.riseliving.ui.resident.automation.salto.model.SaltoUser
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnUser
import com.garlero.riseliving.ui.resident.concierge.mindbody.host.domain.model.MindbodyUserData
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * The class is open and extends RealmObject because Realm builds its own subclass to back stored
 * objects. It keeps the implicit no-argument constructor, which both Realm and Gson rely on to
 * create instances.
 */
open class UsersData: RealmObject() {

    /**
     * Each entry is a nested AssociatedProperty object parsed from the associated_properties
     * array.
     */
    @SerializedName("associated_properties")
    @Expose
    @JvmField var associatedProperties: RealmList<AssociatedProperty>? = null

    @SerializedName("auth_token")
    @Expose
    private var authToken: String? = null

    @SerializedName("auth_token_expires_at")
    @Expose
    private var authTokenExpiresAt: Long? = null

    @SerializedName("available_for_chat")
    @Expose
    private var availableForChat: Boolean? = null

    @SerializedName("available_for_group_chat")
    @Expose
    private var availableForGroupChat: Boolean? = null

    @SerializedName("blubox")
    @Expose
    @JvmField var bluBoxUser: BluBoxUser? = null

    @SerializedName("colour")
    @Expose
    private var colour: String? = null

    @SerializedName("disallowed_notifications")
    @Expose
    private var disallowedNotifications: RealmList<DisallowedNotification>? = null

    @SerializedName("dwolla_customer_id")
    @Expose
    private var dwollaCustomerId: String? = null

    @SerializedName("email")
    @Expose
    private var email: String? = null

    @SerializedName("enable_call_for_visitor")
    @Expose
    private var enableCallForVisitor: Boolean? = null

    @SerializedName("enable_call_for_visitor_video")
    @Expose
    private var enableCallForVisitorVideo: Boolean? = null

    @SerializedName("firstname")
    @Expose
    private var firstname: String? = null

    @SerializedName("hid_subscription")
    @Expose
    private var hidSubscriptionUser: HIDSubscriptionUser? = null

    /**
     * Realm primary key: no two stored UsersData rows may share an id. Realm rejects a change to
     * the primary key of an object it already manages, so setId only takes effect on an object
     * that is not yet stored.
     */
    @SerializedName("_id")
    @Expose
    @PrimaryKey
    @JvmField var id: String? = null

    @SerializedName("is_deleted")
    @Expose
    private var isDeleted: Boolean? = null

    @SerializedName("is_open_path_user")
    @Expose
    private var isOpenPathUser: Boolean? = null

    @SerializedName("is_payment_terms_and_conditions_accepted")
    @Expose
    private var isPaymentTermsAndConditionsAccepted: Boolean? = null

    /**
     * This is the only flag that is a non-nullable Boolean with a field default of false. Its
     * getter therefore never returns null, and a JSON payload without is_allowed_in_kiosk leaves
     * it false.
     */
    @SerializedName("is_allowed_in_kiosk")
    @Expose
    private var isResidentAllowedInKiosk: Boolean = false

    /**
     * The JSON key is is_local_admin, and isTenantAdmin and setTenantAdmin read and write it under
     * that key.
     */
    @SerializedName("is_local_admin")
    @Expose
    private var isTenantAdmin: Boolean? = null

    @SerializedName("is_super_staff")
    @Expose
    @JvmField var isSuperStaff: Boolean? = null

    /** Whether the resident chose to use the phone as a mobile key. */
    @SerializedName("user_wants_use_mobile_access")
    @Expose
    @JvmField var userWantsUseMobileAccess: Boolean? = null

    @SerializedName("is_yardi_user")
    @Expose
    @JvmField var isYardiUser: Boolean? = null

    @SerializedName("dallanex")
    @Expose
    private var dallanexUser: DallanexUser? = null

    @SerializedName("lastname")
    @Expose
    private var lastname: String? = null

    @SerializedName("mindbody")
    @Expose
    private var mindbodyUser: MindbodyUserData? = null

    @SerializedName("packages_pin_code")
    @Expose
    private var packagesPinCode: String? = null

    @SerializedName("phone_no")
    @Expose
    private var phoneNo: String? = null

    @SerializedName("profile_img")
    @Expose
    private var profileImg: String? = null

    @SerializedName("property_id")
    @Expose
    private var propertyId: String? = null

    @SerializedName("refresh_token")
    @Expose
    private var refreshToken: String? = null

    @SerializedName("resident_roles_id")
    @Expose
    private var residentRolesId: String? = null

    @SerializedName("salto_svn")
    @Expose
    private var saltoSvnUser: SaltoSvnUser? = null

    @SerializedName("salto")
    @Expose
    private var saltoUser: SaltoUser? = null

    /**
     * Filled from the JSON key permissions, not from a key named after the field.
     */
    @SerializedName("permissions")
    @Expose
    @JvmField var serviceCategoryDataList: RealmList<ServiceCategoryData>? = null

    @SerializedName("staff_roles_id")
    @Expose
    private var staffRolesId: String? = null

    @SerializedName("unit")
    @Expose
    private var unit: UnitsId? = null

    @SerializedName("units_id")
    @Expose
    private var unitsId: String? = null

    /**
     * Filled from the JSON key locale.
     */
    @SerializedName("locale")
    @Expose
    private var userLocale: String? = null

    @SerializedName("user_type_id")
    @Expose
    @JvmField var userTypeId: String? = null

    /**
     * Filled from the JSON key enable_verification_badge, which getVaccinationStatus and
     * setVaccinationStatus expose under that name.
     */
    @SerializedName("enable_verification_badge")
    @Expose
    @JvmField var vaccinationStatus: Boolean? = null

    @SerializedName("yardi_status")
    @Expose
    @JvmField var yardiStatus: String? = null


    /**
     * Gson creates the object through its no-argument constructor, so this block runs before the
     * JSON is applied. Keys missing from the payload leave these defaults in place: false for the
     * four flags and an empty string for yardiStatus. The other nullable fields, such as
     * availableForChat or isDeleted, stay null when their key is absent.
     */
    init {
        isYardiUser = false
        yardiStatus = ""
        isOpenPathUser = false
        vaccinationStatus = false
        isTenantAdmin = false
    }

    /**
     * returns the list of associatedProperties
     */
    fun getAssociatedProperties(): RealmList<AssociatedProperty>? {
        // On an object managed by Realm this is Realm's live list, so adding or removing entries
        // needs an open write transaction.
        return associatedProperties
    }

    fun setAssociatedProperties(associatedProperties: RealmList<AssociatedProperty>?) {
        this.associatedProperties = associatedProperties
    }

    fun getAuthToken(): String? {
        return authToken
    }

    fun setAuthToken(token: String?) {
        this.authToken = token
    }

    fun getAuthTokenExpiresAt(): Long? {
        return authTokenExpiresAt
    }

    fun setAuthTokenExpiresAt(authTokenExpiresAt: Long?) {
        this.authTokenExpiresAt = authTokenExpiresAt
    }

    fun getAvailableForChat(): Boolean? {
        return availableForChat
    }

    fun setAvailableForChat(availableForChat: Boolean?) {
        this.availableForChat = availableForChat
    }

    fun getAvailableForGroupChat(): Boolean? {
        return availableForGroupChat
    }

    fun setAvailableForGroupChat(availableForGroupChat: Boolean?) {
        this.availableForGroupChat = availableForGroupChat
    }

    /**
     * The returned BluBoxUser is the nested object parsed from the blubox key, or null when the
     * payload had none.
     */
    fun getBluBoxUser(): BluBoxUser? { return bluBoxUser }

    fun setBluBoxUser(bluBoxUser: BluBoxUser?) {
        this.bluBoxUser = bluBoxUser
    }

    fun getColour(): String? {
        return colour
    }

    fun setColour(colour: String?) {
        this.colour = colour
    }

    fun getDisallowedNotifications(): RealmList<DisallowedNotification>? {
        return disallowedNotifications
    }

    fun setDisallowedNotifications(disallowedNotifications: RealmList<DisallowedNotification>?) {
        this.disallowedNotifications = disallowedNotifications
    }

    fun getDwollaCustomerId(): String? {
        return dwollaCustomerId
    }

    fun setDwollaCustomerId(dwollaCustomerId: String?) {
        this.dwollaCustomerId = dwollaCustomerId
    }

    fun getEmail(): String? {
        return email
    }

    fun setEmail(email: String?) {
        this.email = email
    }

    fun getEnableCallForVisitor(): Boolean? {
        return enableCallForVisitor
    }

    fun setEnableCallForVisitor(enableCallForVisitor: Boolean?) {
        this.enableCallForVisitor = enableCallForVisitor
    }

    fun getEnableCallForVisitorVideo(): Boolean? {
        return enableCallForVisitorVideo
    }

    fun setEnableCallForVisitorVideo(enableCallForVisitorVideo: Boolean?) {
        this.enableCallForVisitorVideo = enableCallForVisitorVideo
    }

    fun getFirstname(): String? {
        return firstname
    }

    fun setFirstname(firstname: String?) {
        this.firstname = firstname
    }

    fun getHidSubscriptionUser(): HIDSubscriptionUser? {
        return hidSubscriptionUser
    }

    fun setHidSubscriptionUser(hidSubscriptionUser: HIDSubscriptionUser?) {
        this.hidSubscriptionUser = hidSubscriptionUser
    }

    fun getId(): String? { return id }

    fun setId(id: String?) {
        this.id = id
    }

    /**
     * Unlike isOpenPathUser or isTenantAdmin, this flag gets no default from init, so callers must
     * treat null as a possible value.
     */
    fun isDeleted(): Boolean? {
        return isDeleted
    }

    fun setDeleted(deleted: Boolean?) {
        isDeleted = deleted
    }

    fun isOpenPathUser(): Boolean? {
        return isOpenPathUser
    }

    fun setOpenPathUser(openPathUser: Boolean?) {
        isOpenPathUser = openPathUser
    }

    /**
     * Also has no init default and returns null when the key was absent.
     */
    fun isPaymentTermsAndConditionsAccepted(): Boolean? {
        return isPaymentTermsAndConditionsAccepted
    }

    fun setPaymentTermsAndConditionsAccepted(paymentTermsAndConditionsAccepted: Boolean?) {
        isPaymentTermsAndConditionsAccepted = paymentTermsAndConditionsAccepted
    }

    /**
     * Needs no null handling because the backing field is non-nullable.
     */
    fun isResidentAllowedInKiosk(): Boolean {
        return isResidentAllowedInKiosk
    }

    fun setResidentAllowedInKiosk(residentAllowedInKiosk: Boolean) {
        isResidentAllowedInKiosk = residentAllowedInKiosk
    }

    fun isTenantAdmin(): Boolean? {
        return isTenantAdmin
    }

    fun setTenantAdmin(tenantAdmin: Boolean?) {
        isTenantAdmin = tenantAdmin
    }

    /**
     * Returns false rather than null for a user whose JSON lacked is_yardi_user, because init set
     * that default.
     */
    fun isYardiUser(): Boolean? {
        return isYardiUser
    }

    fun setYardiUser(yardiUser: Boolean?) {
        isYardiUser = yardiUser
    }

    fun getDallanexUser(): DallanexUser? {
        return dallanexUser
    }

    fun setDallanexUser(dallanexUser: DallanexUser?) {
        this.dallanexUser = dallanexUser
    }

    fun getLastname(): String? {
        return lastname
    }

    fun setLastname(lastname: String?) {
        this.lastname = lastname
    }

    fun getMindbodyUser(): MindbodyUserData? {
        return mindbodyUser
    }

    fun setMindbodyUser(mindbodyUser: MindbodyUserData?) {
        this.mindbodyUser = mindbodyUser
    }

    fun getPackagesPinCode(): String? {
        return packagesPinCode
    }

    fun setPackagesPinCode(packagesPinCode: String?) {
        this.packagesPinCode = packagesPinCode
    }

    fun getPhoneNo(): String? {
        return phoneNo
    }

    fun setPhoneNo(phoneNo: String?) {
        this.phoneNo = phoneNo
    }

    fun getProfileImg(): String? {
        return profileImg
    }

    fun setProfileImg(profileImg: String?) {
        this.profileImg = profileImg
    }

    fun getPropertyId(): String? {
        return propertyId
    }

    fun setPropertyId(propertyId: String?) {
        this.propertyId = propertyId
    }

    fun getRefreshToken(): String? {
        return refreshToken
    }

    fun setRefreshToken(refreshToken: String?) {
        this.refreshToken = refreshToken
    }

    fun getResidentRolesId(): String? {
        return residentRolesId
    }

    fun setResidentRolesId(residentRolesId: String?) {
        this.residentRolesId = residentRolesId
    }

    fun getSaltoSvnUser(): SaltoSvnUser? { return saltoSvnUser }

    fun setSaltoSvnUser(saltoSvnUser: SaltoSvnUser?) {
        this.saltoSvnUser = saltoSvnUser
    }

    fun getSaltoUser(): SaltoUser? { return saltoUser }

    fun setSaltoUser(saltoUser: SaltoUser?) {
        this.saltoUser = saltoUser
    }

    /**
     * Like the other RealmList getters, this returns a live list on a managed object, and null
     * when the permissions key was absent.
     */
    fun getServiceCategoryDataList(): RealmList<ServiceCategoryData>? {
        return serviceCategoryDataList
    }

    fun setServiceCategoryDataList(serviceCategoryDataList: RealmList<ServiceCategoryData>?) {
        this.serviceCategoryDataList = serviceCategoryDataList
    }

    fun getStaffRolesId(): String? {
        return staffRolesId
    }

    fun setStaffRolesId(staffRolesId: String?) {
        this.staffRolesId = staffRolesId
    }

    /**
     * Joins the first character of firstname with the first character of lastname. The lastname
     * part is added only when lastname is neither null nor empty. For example, "Ann" and "Lee"
     * give "AL", and "Ann" with an empty lastname gives "A". take(1) returns the whole string when
     * it is shorter than one character, so an empty firstname contributes nothing.
     */
    fun getSymbolName(): String {
        return "${firstname?.take(1).orEmpty()}${if (!lastname.isNullOrEmpty()) "${lastname?.take(1)}" else ""}"
    }

    fun getUnit(): UnitsId? {
        return unit
    }

    fun setUnit(unit: UnitsId?) {
        this.unit = unit
    }

    fun getUnitsId(): String? {
        return unitsId
    }

    fun setUnitsId(unitsId: String?) {
        this.unitsId = unitsId
    }

    /**
     * Adds a single space and the lastname only when lastname is neither null nor empty. For
     * example, "Ann" and "Lee" give "Ann Lee", while "Ann" with a null or empty lastname gives
     * "Ann" with no trailing space.
     */
    fun getUserDisplayName(): String {
        return "${firstname.orEmpty()}${if (!lastname.isNullOrEmpty()) " $lastname" else ""}"
    }

    fun getUserLocale(): String? {
        return userLocale
    }

    fun setUserLocale(userLocale: String?) {
        this.userLocale = userLocale
    }

    fun getUserTypeId(): String? {
        return userTypeId
    }

    fun setUserTypeId(userTypeId: String?) {
        this.userTypeId = userTypeId
    }

    /**
     * Returns false rather than null when enable_verification_badge was absent, because init set
     * that default.
     */
    fun getVaccinationStatus(): Boolean? {
        return vaccinationStatus
    }

    fun setVaccinationStatus(vaccinationStatus: Boolean?) {
        this.vaccinationStatus = vaccinationStatus
    }

    fun getYardiStatus(): String? {
        return yardiStatus
    }

    /**
     * Accepts null, which replaces the empty-string default that init set.
     */
    fun setYardiStatus(yardiStatus: String?) {
        this.yardiStatus = yardiStatus
    }
}
