/*
 * Declares shared HTTP endpoints as a Retrofit interface. Each method pairs a verb with a path
 * relative to the base URL, and Retrofit turns its arguments into path segments, query parameters,
 * JSON bodies or multipart parts. A method returns an unexecuted Call, so nothing is sent until
 * the caller executes or enqueues it, and one Call runs only once. A null value for a path
 * argument fails the Call instead of producing a request. Methods taking @Url skip the fixed path
 * and request the address the caller built.
 */
package com.garlero.riseliving.network

import com.garlero.riseliving.models.common.LoginResponse
import com.garlero.riseliving.models.resident.common.HomeCheckResponse
import com.garlero.riseliving.models.resident.common.UpdateUserProfileRequest
import com.garlero.riseliving.models.resident.common.UpdateUserProfileResponse
import com.garlero.riseliving.models.common.RefreshTokenRequest
import com.garlero.riseliving.models.common.RefreshTokenResponse
import com.garlero.riseliving.models.common.auth0.CheckAuth0Response
import com.garlero.riseliving.models.resident.doorAccess.DoorBeaconAccessResponse
import com.garlero.riseliving.models.resident.iBeacon.OpenAuthenticatedDoorResponse
import com.garlero.riseliving.models.staff.LoginRequest
import com.garlero.riseliving.models.common.ChangeLanguageRequest
import com.garlero.riseliving.models.common.ChangeLanguageResponse
import com.garlero.riseliving.models.common.SignUpRequest
import com.garlero.riseliving.models.common.SignUpResponse
import com.garlero.riseliving.models.common.UserMessageResponse
import com.garlero.riseliving.models.resident.user.AccountDeleteRequest
import com.garlero.riseliving.models.resident.user.PackagePinCodeResponse
import com.garlero.riseliving.models.resident.user.QrCodeResponse
import com.garlero.riseliving.models.staff.ChangePasswordRequest
import com.garlero.riseliving.models.staff.PropertiesResponse
import com.garlero.riseliving.models.staff.SaveNotificationsSettingsRequest
import com.garlero.riseliving.models.staff.SaveNotificationsSettingsResponse
import com.garlero.riseliving.models.staff.UnitListResponse
import com.garlero.riseliving.models.common.packages.PackageEnvelope
import com.garlero.riseliving.models.common.packages.PackageDetailsResponse
import com.garlero.riseliving.models.common.packages.PackageLocationRequest
import com.garlero.riseliving.models.common.property.PackageRoomResponse
import com.garlero.riseliving.models.staff.AddSignatureRequest
import com.garlero.riseliving.models.staff.packages.AdditionalPackageResponse
import com.garlero.riseliving.models.common.workorders.WorkOrderEmergencyUpdateCloseRequest
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderDetailsResponse
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData
import com.garlero.riseliving.models.staff.workorder.OnHoldResumeWorkOrderRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url
import retrofit2.http.Multipart
import retrofit2.http.Part
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * The backend calls shared by residents and staff, on dataManager.baseUrl.
 */
interface ServerAPI {

    /**
     * Sends the LoginRequest as the JSON body. No path or query argument is involved, so the
     * credentials travel only in that body.
     */
    @POST("api/login")
    fun loginUser(@Body loginRequest: LoginRequest): Call<LoginResponse>

    /**
     * Retrofit leaves a query parameter out of the URL when its value is null, so email, client or
     * action may each be missing from the request.
     */
    @GET("api/auth0/check")
    fun checkAuth0(
        @Query("email") email: String?,
        @Query("client") client: String?,
        @Query("action") action: String?
    ): Call<CheckAuth0Response>

    @POST("api/token/refresh")
    fun refreshToken(@Body refreshTokenRequest: RefreshTokenRequest): Call<RefreshTokenResponse>

    // auth
    @GET("api/properties")
    fun getSignUpPropertyList(@Query("page") page: Int, @Query("per_page") perPage: Int): Call<PropertiesResponse>

    /**
     * propertyId is non-null in the signature, so filters[property_id] is always sent. page and
     * per_page always go along as well, as in getSignUpPropertyList.
     */
    @GET("api/units")
    fun getUnitList(
        @Query("filters[property_id]") propertyId: String,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int
    ): Call<UnitListResponse>

    /** The signed-in user with the features they may use, and their property's settings. */
    @GET("api/home-check")
    fun homeCheck(): Call<HomeCheckResponse>

    /**
     * userId fills {id}. The same users/{id} prefix is used by updateUserLocale, getUserQrCode,
     * resetPackagePinCode and deleteUserAccount below.
     */
    @PUT("api/users/{id}")
    fun updateUserProfile(@Path("id") userId: String, @Body request: UpdateUserProfileRequest): Call<UpdateUserProfileResponse>

    /**
     * Takes no path id, so the new account is described by the SignUpRequest body alone.
     */
    @POST("api/users/signup")
    fun signUpUser(@Body request: SignUpRequest): Call<SignUpResponse>

    /**
     * Changes only the locale, through a sub-path of the user, with ChangeLanguageRequest as the
     * body.
     */
    @PUT("api/users/{id}/locale")
    fun updateUserLocale(@Path("id") userId: String, @Body request: ChangeLanguageRequest): Call<ChangeLanguageResponse>

    /**
     * Has no user id in the path. The reply is the same UserMessageResponse type that
     * deleteUserAccount and logoutUser parse.
     */
    @POST("api/users/change_password")
    fun changePassword(@Body request: ChangePasswordRequest): Call<UserMessageResponse>

    @GET("api/users/{id}/qr_code")
    fun getUserQrCode(@Path("id") userId: String): Call<QrCodeResponse>

    /**
     * Declares no body, so Retrofit sends an empty one with the POST.
     */
    @POST("api/users/{id}/package_pin")
    fun resetPackagePinCode(@Path("id") userId: String): Call<PackagePinCodeResponse>

    /**
     * Carries the AccountDeleteRequest as a JSON body alongside the user id in the path.
     */
    @POST("api/users/{id}/delete_account")
    fun deleteUserAccount(@Path("id") userId: String, @Body request: AccountDeleteRequest): Call<UserMessageResponse>

    /**
     * Takes no arguments, so, as with resetPackagePinCode, the POST goes out with an empty body.
     */
    @POST("api/logout")
    fun logoutUser(): Call<UserMessageResponse>

    @POST("api/notification_settings")
    fun saveNotificationsSettings(@Body request: SaveNotificationsSettingsRequest): Call<SaveNotificationsSettingsResponse>
    // door access
    @GET("api/doors-access")
    fun getDoorsAccessList(): Call<DoorBeaconAccessResponse>

    /**
     * Both query values are non-null, so both are always sent: is_nfc as true or false, scan_id as
     * a decimal number. For example, door d1 opened by NFC with scan 7 requests
     * api/doors/d1/open?is_nfc=true&scan_id=7.
     */
    @POST("api/doors/{id}/open")
    fun openAuthenticatedDoor(
        @Path("id") doorId: String,
        @Query("is_nfc") isNFCScan: Boolean,
        @Query("scan_id") scanId: Int
    ): Call<OpenAuthenticatedDoorResponse>
    // packages
    /** The url is "api/packages?" with the filters, paging and sorting as query parameters. */
    @GET
    fun getPackages(@Url url: String): Call<PackageEnvelope<AdditionalPackageResponse>>

    /**
     * The envelope's data is PackageDetailsResponse, the same type changePackageLocation answers
     * with.
     */
    @GET("api/packages/{id}")
    fun getPackageDetail(@Path("id") id: String?): Call<PackageEnvelope<PackageDetailsResponse>>

    /**
     * The envelope's data is typed Any, so Gson builds plain maps, lists, strings, numbers or
     * booleans for it. Only the envelope itself has typed fields to read.
     */
    @POST("api/packages/signature")
    fun changePackageStatus(@Body request: AddSignatureRequest): Call<PackageEnvelope<Any>>

    /**
     * PUT on the same path that getPackageDetail reads, with the new location in
     * PackageLocationRequest. The reply is parsed as the package's details.
     */
    @PUT("api/packages/{id}")
    fun changePackageLocation(@Path("id") id: String?, @Body request: PackageLocationRequest): Call<PackageEnvelope<PackageDetailsResponse>>

    /**
     * A null propertyId leaves property_id out of the URL, so the request is sent with no filter.
     */
    @GET("api/package-rooms")
    fun getPackageRooms(@Query("property_id") propertyId: String?): Call<PackageEnvelope<PackageRoomResponse>>

    /** data is the JSON of NewPackageRequest.data; each photo is a "package_images" file part. */
    @Multipart
    @POST("api/packages")
    fun createPackage(@Part("data") data: RequestBody, @Part packageImages: List<MultipartBody.Part>): Call<PackageEnvelope<Any>>
    // work orders
    /** The url is "api/work-orders?" with the filters and paging as query parameters. */
    @GET
    fun getWorkOrders(@Url url: String): Call<com.garlero.riseliving.models.common.reservations.ReservationPageResponse<WorkOrderItemData>>

    /**
     * The work-order calls from here to paymentReportUpdate all parse WorkOrderDetailsResponse, so
     * a caller reads an action's reply the same way as the details.
     */
    @GET("api/work-orders/{id}")
    fun getWorkOrderDetails(@Path("id") workOrderId: String?): Call<WorkOrderDetailsResponse>

    /**
     * Sends only the id in the path with an empty PUT body. completeWorkOrder, startWorkOrder and
     * reopenWorkOrder do the same.
     */
    @PUT("api/work-orders/{id}/approve")
    fun approveWorkOrder(@Path("id") workOrderId: String?): Call<WorkOrderDetailsResponse>

    /**
     * The string map is written as a flat JSON object of its entries; an empty map gives the body
     * {}.
     */
    @PUT("api/work-orders/{id}/decline")
    fun declineWorkOrder(@Path("id") workOrderId: String?, @Body body: HashMap<String, String>): Call<WorkOrderDetailsResponse>

    @PUT("api/work-orders/{id}/complete")
    fun completeWorkOrder(@Path("id") workOrderId: String?): Call<WorkOrderDetailsResponse>

    /**
     * Shares WorkOrderEmergencyUpdateCloseRequest with paymentReportUpdate. Only the path decides
     * whether the order is closed or its payment report updated.
     */
    @PUT("api/work-orders/{id}/close")
    fun closeWorkOrder(@Path("id") workOrderId: String?, @Body request: WorkOrderEmergencyUpdateCloseRequest): Call<WorkOrderDetailsResponse>

    /**
     * onHold defaults to true, so OnHoldResumeWorkOrderRequest() puts the order on hold and onHold
     * = false resumes it. Under Gson's default settings a null note is left out of the body.
     */
    @PUT("api/work-orders/{id}/hold")
    fun holdResumeWorkOrder(@Path("id") workOrderId: String?, @Body request: OnHoldResumeWorkOrderRequest): Call<WorkOrderDetailsResponse>

    @PUT("api/work-orders/{id}/payment-report")
    fun paymentReportUpdate(@Path("id") workOrderId: String?, @Body request: WorkOrderEmergencyUpdateCloseRequest): Call<WorkOrderDetailsResponse>

    // chat and comments
    /** A comment added to a service's thread (text, pictures or a document). */
    @POST("api/services/threads")
    fun addThread(@Body request: com.garlero.riseliving.models.staff.AddThreadRequest): Call<com.garlero.riseliving.models.staff.AddThreadResponse>

    /**
     * A null serviceId or contentId is left out of the URL. page and per_page are always sent.
     */
    @GET("api/comments")
    fun getComments(
        @Query("filters[service_id]") serviceId: String?,
        @Query("filters[content_id]") contentId: String?,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int
    ): Call<com.garlero.riseliving.ui.common.comments.model.CommentListResponse>

    /**
     * The same CommentPostRequest type is the body of postMarketPlaceComment in ServerResidentAPI.
     */
    @POST("api/comments")
    fun postComment(@Body request: com.garlero.riseliving.ui.common.comments.model.CommentPostRequest): Call<com.garlero.riseliving.ui.common.comments.model.CommentPostResponse>
    // work orders and materials
    @retrofit2.http.DELETE("api/work-orders/{id}/labors/{laborId}")
    fun deleteLaborFromWorkOrder(@Path("id") workOrderId: String?, @Path("laborId") workOrderLaborId: String?): Call<com.garlero.riseliving.models.common.DeleteLaborResponse>

    /**
     * Both ids go into the path, so a null in either fails the Call. deleteLaborFromWorkOrder
     * above works the same way with laborId.
     */
    @retrofit2.http.DELETE("api/work-orders/{id}/materials/{materialId}")
    fun deleteMaterialFromWorkOrder(@Path("id") workOrderId: String?, @Path("materialId") workOrderMaterialId: String?): Call<com.garlero.riseliving.models.common.DeleteMaterialResponse>

    /**
     * POST to the collection adds a material line. editMaterialOfWorkOrder sends the same
     * AddEditMaterialRequest by PUT to the line's own path.
     */
    @POST("api/work-orders/{id}/materials")
    fun addMaterialToWorkOrder(@Path("id") workOrderId: String?, @Body request: com.garlero.riseliving.models.common.workorders.AddEditMaterialRequest): Call<WorkOrderDetailsResponse>

    @PUT("api/work-orders/{id}/materials/{materialId}")
    fun editMaterialOfWorkOrder(@Path("id") workOrderId: String?, @Path("materialId") workOrderMaterialId: String?, @Body request: com.garlero.riseliving.models.common.workorders.AddEditMaterialRequest): Call<WorkOrderDetailsResponse>

    /**
     * Labor lines follow the material pattern: a POST to labors adds, and a PUT to
     * labors/{laborId} edits, both with AddLaborRequest.
     */
    @POST("api/work-orders/{id}/labors")
    fun addLaborToWorkOrder(@Path("id") workOrderId: String?, @Body request: com.garlero.riseliving.models.common.workorders.AddLaborRequest): Call<WorkOrderDetailsResponse>

    @PUT("api/work-orders/{id}/labors/{laborId}")
    fun editLaborOfWorkOrder(@Path("id") workOrderId: String?, @Path("laborId") workOrderLaborId: String?, @Body request: com.garlero.riseliving.models.common.workorders.AddLaborRequest): Call<WorkOrderDetailsResponse>

    /**
     * A null propertyId drops filters[property_id], as in getMaterialCategories and the work-order
     * form lists below.
     */
    @GET("api/labor-rates")
    fun getLaborRates(@Query("filters[property_id]") propertyId: String?): Call<com.garlero.riseliving.models.common.workorders.LaborListResponse>

    /** The labor rate's hourly rate for the unit, its exception rate when the unit has one. */
    @GET("api/labor-rates/{id}/unit-price")
    fun getLaborUnitPrice(@Path("id") laborRateId: String?, @Query("unit_id") unitId: String?): Call<com.garlero.riseliving.models.common.workorders.LaborUnitPriceResponse>

    /**
     * Creates the estimate by POST; editEstimateReport sends the same body type by PUT to the same
     * path. labors and materials start as empty lists, so they go out as [] even when no line was
     * added.
     */
    @POST("api/work-orders/{id}/estimation")
    fun addEstimateReport(@Path("id") workOrderId: String?, @Body request: com.garlero.riseliving.models.staff.workorder.estimation.AddEstimateReportRequest): Call<WorkOrderDetailsResponse>

    @PUT("api/work-orders/{id}/estimation")
    fun editEstimateReport(@Path("id") workOrderId: String?, @Body request: com.garlero.riseliving.models.staff.workorder.estimation.AddEstimateReportRequest): Call<WorkOrderDetailsResponse>

    /**
     * The four lists start empty. For example, deleting one image and adding nothing sends
     * delete_images with that id and empty arrays for the other three keys.
     */
    @PUT("api/work-orders/{id}/estimation/attachments")
    fun editEstimateAttachment(@Path("id") workOrderId: String?, @Body request: com.garlero.riseliving.models.staff.workorder.estimation.EditEstimateReportAttachment): Call<WorkOrderDetailsResponse>

    @GET("api/material-categories")
    fun getMaterialCategories(@Query("filters[property_id]") propertyId: String?): Call<com.garlero.riseliving.models.common.workorders.MaterialCategoryResponse>

    /** The material's unit cost for the unit, its exception price when the unit has one. */
    @GET("api/materials/{id}/unit-price")
    fun getMaterialUnitPrice(@Path("id") materialId: String?, @Query("unit_id") unitId: String?, @Query("material_category_id") materialCategoryId: String?): Call<com.garlero.riseliving.models.common.workorders.MaterialUnitPriceResponse>
    // contacts
    @GET
    fun getAllUserContacts(@Url url: String): Call<com.garlero.riseliving.models.resident.common.AllUserContactsResponse>
    // visitors
    @POST("api/guests/property-list")
    fun getVisitorsListForProperty(@retrofit2.http.Header("Authorization") token: String, @Body request: com.garlero.riseliving.models.staff.visitors.VisitorsListForPropertyRequest): Call<com.garlero.riseliving.models.staff.visitors.VisitorsListForPropertyResponse?>

    /**
     * Sends the scanned data in GuestDetailsFromBarcodeRequest. Unlike validingGuest, it takes no
     * Authorization argument.
     */
    @POST("api/guest-schedules/barcode")
    fun getGuestDetailsFromBarcode(@Body request: com.garlero.riseliving.models.staff.visitors.GuestDetailsFromBarcodeRequest): Call<com.garlero.riseliving.models.staff.visitors.GuestDetailsFromBarcodeResponse>

    /**
     * The caller supplies the whole Authorization header value for this call, as with
     * getVisitorsListForProperty above.
     */
    @POST("api/guest-schedules/validate")
    fun validingGuest(@retrofit2.http.Header("Authorization") token: String, @Body request: com.garlero.riseliving.models.staff.visitors.ValidatingVisitorsRequest): Call<com.garlero.riseliving.models.staff.visitors.ValidatingVisitorsResponse>
    // visitors, comments, chat (staff lists)
    @GET("api/services")
    fun getStaffServicesList(@retrofit2.http.QueryMap filters: Map<String, String>): Call<com.google.gson.JsonObject>

    /**
     * serviceId is non-null here, so a missing id is caught by the compiler rather than by a
     * failing Call.
     */
    @GET("api/services/{id}")
    fun getServiceDetails(@Path("id") serviceId: String): Call<com.garlero.riseliving.models.resident.common.ServiceDetailsResponse>
    // staff work orders, tasks, features
    @GET("api/notification-count")
    fun getNotificationCount(): Call<com.garlero.riseliving.models.staff.notification.NotificationCountResponse>

    /**
     * per_page is always sent and sets how many groups the page holds. A null propertyId is left
     * out.
     */
    @GET("api/assignment-groups")
    fun getAssignmentGroups(@Query("filters[property_id]") propertyId: String?, @Query("per_page") perPage: Int): Call<com.garlero.riseliving.models.common.workorders.AssignmentGroupsResponse>

    /**
     * The caller builds the whole address, query included. A relative url resolves against the
     * base URL, and a full one replaces it.
     */
    @GET
    fun getAllWOStaffContacts(@Url url: String): Call<com.garlero.riseliving.models.common.workorders.WOStaffContactsResponse>

    // the resident add / edit work-order form
    @GET("api/work-order-issues")
    fun getWorkOrderIssues(@Query("filters[property_id]") propertyId: String?): Call<com.garlero.riseliving.models.common.workorders.addNormalWorkOrder.WorkOrderIssueResponse>

    /**
     * The work-order form lists reuse the generic ReservationPageResponse page type, each with its
     * own item type.
     */
    @GET("api/work-order-questions")
    fun getWorkOrderQuestions(@Query("filters[property_id]") propertyId: String?): Call<com.garlero.riseliving.models.common.reservations.ReservationPageResponse<com.garlero.riseliving.models.common.workorders.Questions>>

    @GET("api/work-order-problems")
    fun getWorkOrderProblems(@Query("filters[property_id]") propertyId: String?): Call<com.garlero.riseliving.models.common.reservations.ReservationPageResponse<com.garlero.riseliving.models.common.workorders.WorkOrderProblem>>

    @GET("api/work-order-categories")
    fun getWorkOrderCategories(@Query("filters[property_id]") propertyId: String?): Call<com.garlero.riseliving.models.common.reservations.ReservationPageResponse<com.garlero.riseliving.models.common.workorders.addNormalWorkOrder.WorkOrderCategory>>

    /**
     * A problem's locations parse into the same SuitInfo items as getUnitSuites, so both replies
     * hold one item type.
     */
    @GET("api/work-order-problems/{id}/locations")
    fun getWorkOrderLocations(@Path("id") problemId: String?): Call<com.garlero.riseliving.models.common.reservations.ReservationPageResponse<com.garlero.riseliving.ui.resident.workorders.addWorkorder.model.suites.SuitInfo>>

    @GET("api/units/{id}/suites")
    fun getUnitSuites(@Path("id") unitId: String?): Call<com.garlero.riseliving.models.common.reservations.ReservationPageResponse<com.garlero.riseliving.ui.resident.workorders.addWorkorder.model.suites.SuitInfo>>

    /**
     * Adding and editing share AddEditNormalWorkOrderRequest. The edit is a PUT on the order's own
     * path.
     */
    @POST("api/work-orders")
    fun addNormalWorkOrder(@Body request: com.garlero.riseliving.models.common.workorders.addNormalWorkOrder.AddEditNormalWorkOrderRequest): Call<WorkOrderDetailsResponse>

    @PUT("api/work-orders/{id}")
    fun editNormalWorkOrder(@Path("id") workOrderId: String?, @Body request: com.garlero.riseliving.models.common.workorders.addNormalWorkOrder.AddEditNormalWorkOrderRequest): Call<WorkOrderDetailsResponse>
    // door access, automation, elevator, assignments
    @GET("api/assignments")
    fun getAssignments(@Query("page") page: Int, @Query("per_page") perPage: Int): Call<com.garlero.riseliving.ui.common.assignments.model.AssignmentsListResponse>

    @GET("api/assignment-categories")
    fun getAssignmentCategories(): Call<com.garlero.riseliving.models.common.assignments.CategoriesResponse>

    /**
     * Adding and editing use different request types, but both parse AddAssignmentResponse, as
     * deleteAssignment does.
     */
    @POST("api/assignments")
    fun addAssignment(@Body request: com.garlero.riseliving.models.common.assignments.AddAssignmentsRequest): Call<com.garlero.riseliving.models.common.assignments.AddAssignmentResponse>

    @PUT("api/assignments/{id}")
    fun editAssignment(@Path("id") id: String?, @Body request: com.garlero.riseliving.models.common.assignments.EditAssignmentsRequest): Call<com.garlero.riseliving.models.common.assignments.AddAssignmentResponse>

    @GET("api/assignments/{id}")
    fun getAssignmentDetails(@Path("id") id: String?): Call<com.garlero.riseliving.models.common.assignments.AssignmentDetailsResponse>

    @retrofit2.http.DELETE("api/assignments/{id}")
    fun deleteAssignment(@Path("id") id: String?): Call<com.garlero.riseliving.models.common.assignments.AddAssignmentResponse>
    // staff activities
    /** One activity with its images and comments. */
    @POST("api/activities/details")
    fun getActivityDetails(@Body request: com.garlero.riseliving.models.staff.details.ActivityDetailsRequest): Call<com.garlero.riseliving.models.staff.details.ActivityDetailsResponse?>

    /** A comment (text or pictures) added to an activity. */
    @POST("api/activities/comments")
    fun addActivityComent(@Body request: com.garlero.riseliving.models.staff.activity.AddActivityCommentRequest): Call<com.garlero.riseliving.models.staff.activity.AddActivityCommentResponse>

    /** A new activity of the staff activity log (a service of the activity categories). */
    @POST("api/activities")
    fun addActivity(@Body request: com.garlero.riseliving.models.staff.AddActivityRequest): Call<com.google.gson.JsonObject>

    @GET("api/vingcard/invitation-code")
    fun getVingCardInvitationCode(): Call<com.garlero.riseliving.models.resident.vinCard.VingCardInvitationCodeResponse>
    /**
     * Both the body and the reply are raw JsonObject. The fields sent are whatever the caller put
     * in, and the caller reads the reply by key.
     */
    @PUT("api/guests/{id}")
    fun updateGuest(@Path("id") guestId: String, @Body body: com.google.gson.JsonObject): Call<com.google.gson.JsonObject>
    // staff tasks
    @GET
    fun getTasks(@Url url: String): Call<com.garlero.riseliving.models.staff.lists.TaskListResponse>

    /**
     * The task calls from here to completeTask all parse TasksResponse.
     */
    @GET("api/tasks/{id}")
    fun getTaskDetails(@Path("id") taskId: String?): Call<com.garlero.riseliving.models.common.tasks.TasksResponse>

    /**
     * Adding and editing share AddEditTaskRequest. editTask, closeTaskStaff and updateTaskAssignee
     * all PUT to tasks/{id} and differ only in body.
     */
    @POST("api/tasks")
    fun addTask(@Body request: com.garlero.riseliving.models.staff.AddEditTaskRequest): Call<com.garlero.riseliving.models.common.tasks.TasksResponse>

    @PUT("api/tasks/{id}")
    fun editTask(@Path("id") taskId: String, @Body request: com.garlero.riseliving.models.staff.AddEditTaskRequest): Call<com.garlero.riseliving.models.common.tasks.TasksResponse>

    /** Sets task_status (3: closed). */
    @PUT("api/tasks/{id}")
    fun closeTaskStaff(@Path("id") taskId: String, @Body body: HashMap<String, String>): Call<com.garlero.riseliving.models.common.tasks.TasksResponse>

    /** Sets assigned_to: an open task taken by the user becomes assigned. */
    @PUT("api/tasks/{id}")
    fun updateTaskAssignee(@Path("id") taskId: String, @Body body: HashMap<String, String>): Call<com.garlero.riseliving.models.common.tasks.TasksResponse>

    /** Marks the task completed with its completion_note. */
    @PUT("api/tasks/{id}/complete")
    fun completeTask(@Path("id") taskId: String, @Body body: HashMap<String, String>): Call<com.garlero.riseliving.models.common.tasks.TasksResponse>

    /**
     * The reply's data key is read into DeleteTaskStaffResponse.deletedTask.
     */
    @retrofit2.http.DELETE("api/tasks/{id}")
    fun deleteTaskStaff(@Path("id") taskId: String): Call<com.garlero.riseliving.models.staff.tasks.DeleteTaskStaffResponse>
    // work order details

    @PUT("api/work-orders/{id}/start")
    fun startWorkOrder(@Path("id") workOrderId: String?): Call<WorkOrderDetailsResponse>

    /**
     * Like startWorkOrder, sends only the id with an empty PUT body.
     */
    @PUT("api/work-orders/{id}/reopen")
    fun reopenWorkOrder(@Path("id") workOrderId: String?): Call<WorkOrderDetailsResponse>

    // valet
    @POST("api/valets/details")
    fun getDetailsValets(@Body request: com.garlero.riseliving.models.staff.details.ValetDetailsRequest): Call<com.garlero.riseliving.models.staff.details.ValetDetailsResponse>

    /** Marks the valet request as picked up (signed) by the caller. */
    @POST("api/valets/{id}/picked-up")
    fun markValetAsPickedUp(@Path("id") valetId: String?): Call<com.garlero.riseliving.models.staff.RemoveValetResponse>

    // resident forms: the list, one form with its responses, and a response sent as multipart parts
    @GET("api/forms")
    fun getForms(@Query("page") page: Int, @Query("per_page") perPage: Int): Call<com.garlero.riseliving.models.common.forms.FormsListResponse>

    @GET("api/forms/{id}")
    fun getFormDetails(@Path("id") formId: String?): Call<com.garlero.riseliving.models.common.forms.FormsDetailsResponse>

    @Multipart
    @POST("api/forms/{id}/responses")
    fun submitFormDetails(@Path("id") formId: String?, @Part parts: List<okhttp3.MultipartBody.Part>): Call<com.garlero.riseliving.models.common.forms.EditFormResponse>

    @Multipart
    @PUT("api/forms/{id}/responses")
    fun editFormDetails(@Path("id") formId: String?, @Part parts: List<okhttp3.MultipartBody.Part>): Call<com.garlero.riseliving.models.common.forms.EditFormResponse>
}
