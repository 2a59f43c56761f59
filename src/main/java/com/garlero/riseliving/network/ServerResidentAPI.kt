/*
 * Declares the resident app's HTTP endpoints as a Retrofit interface, grouped by feature, from
 * events, community and door access to payments, visitors, reservations, concierge, elevators and
 * valet. Each method returns an unexecuted Call. Arguments become path segments, query parameters,
 * form fields or a JSON body, and a null path argument fails the Call. Several pairs share one
 * path and differ only in the type the reply is parsed into, so the method chosen picks the model.
 * Methods taking @Url request the address the caller built, resolved against the base URL when
 * relative.
 */
package com.garlero.riseliving.network

import com.garlero.riseliving.models.common.UpdateTokenRequest
import com.garlero.riseliving.models.common.UpdateTokenResponse
import com.garlero.riseliving.models.common.community.newsfeed.CommunityPostDetailResponse
import com.garlero.riseliving.models.resident.common.UpdateLikePostRequest
import com.garlero.riseliving.models.resident.iBeacon.AddNearIBeaconRequest
import com.garlero.riseliving.models.resident.iBeacon.AddNearIBeaconResponse
import com.garlero.riseliving.models.resident.iBeacon.OpenAuthenticatedDoorResponse
import com.garlero.riseliving.models.common.workorders.ApprovalActionRequest
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderDetailsResponse
import com.garlero.riseliving.models.resident.workorder.WorkOrderDeleteAttachmentRequest
import com.garlero.riseliving.models.resident.common.DiscoverLinkDetailResponse
import com.garlero.riseliving.models.resident.common.DiscoverLinksResponse
import com.garlero.riseliving.models.resident.home.homeFeed.HomeNewsListResponse
import com.garlero.riseliving.models.resident.home.property.HomePageResponse
import com.garlero.riseliving.models.resident.home.property.SocialFeedResponse
import com.garlero.riseliving.models.resident.home.weather.WeatherAPIResponse
import com.garlero.riseliving.ui.resident.contacts.model.PropertyContactResponse
import com.garlero.riseliving.ui.resident.discover.model.DiscoverLinkCategoryDetailResponse
import com.garlero.riseliving.ui.resident.notifications.models.NotificationsRecentResponse
import com.garlero.riseliving.models.resident.visitors.ConfirmGuestEntryByResidentRequest
import com.garlero.riseliving.models.resident.visitors.ConfirmGuestEntryByResidentResponse
import com.garlero.riseliving.models.resident.visitors.ViewedByRequest
import com.garlero.riseliving.models.common.UserMessageResponse
import retrofit2.Call
import com.garlero.riseliving.models.resident.chat.AddChatRequest
import com.garlero.riseliving.models.resident.chat.DeleteGroupResponse
import com.garlero.riseliving.ui.common.messages.addChat.model.AddChatResponse
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import com.garlero.riseliving.ui.common.events.detail.model.EventDetailResponse
import com.garlero.riseliving.ui.common.events.list.model.EventItem
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * The backend calls of the resident app, on dataManager.baseUrl.
 */
interface ServerResidentAPI {

    /**
     * The device token travels only in the JSON body; no path or query argument is used.
     */
    @POST("api/device-token")
    fun updateToken(@Body updateTokenRequest: UpdateTokenRequest): Call<UpdateTokenResponse>

    // events
    @POST("api/events")
    fun createEvent(@Body event: EventItem): Call<EventDetailResponse>

    /**
     * Takes the same EventItem body as createEvent, addressed by id with PUT. Both parse the reply
     * into EventDetailResponse.
     */
    @PUT("api/events/{id}")
    fun updateEvent(@Path("id") id: String, @Body event: EventItem): Call<EventDetailResponse>
    // community
    @GET("api/community-posts/{id}")
    fun getCommunityPostDetail(@Path("id") id: String): Call<CommunityPostDetailResponse>

    /**
     * The post is named in the body, not the path, and the reply is parsed as the post's details.
     */
    @POST("api/community-posts/like")
    fun updateLikeStatus(@Body updateLikePostRequest: UpdateLikePostRequest): Call<CommunityPostDetailResponse>

    /**
     * A deletion also answers with CommunityPostDetailResponse, the type getCommunityPostDetail
     * parses.
     */
    @DELETE("api/community-posts/{id}")
    fun deleteCommunityPost(@Path("id") id: String): Call<CommunityPostDetailResponse>
    // door access
    @POST("api/reservations/{id}/doors/{doorId}/open")
    fun openBookedAmenityDoor(
        @Path("id") reservationId: String,
        @Path("doorId") doorId: String,
        @Query("scan_id") scanId: Int
    ): Call<OpenAuthenticatedDoorResponse>

    /**
     * Reports beacons in AddNearIBeaconRequest; the reply is parsed into AddNearIBeaconResponse.
     */
    @POST("api/beacons/nearby")
    fun addNearIBeacon(@Body addNearIBeaconRequest: AddNearIBeaconRequest): Call<AddNearIBeaconResponse>
    // messages
    @POST("api/chats")
    fun addChat(@Body addChatRequest: AddChatRequest): Call<AddChatResponse>

    /**
     * A null chatId fails the Call. The chats/{id} prefix is shared with getChatDetails and the
     * member and admin calls further down.
     */
    @DELETE("api/chats/{id}")
    fun deleteGroup(@Path("id") chatId: String?): Call<DeleteGroupResponse>
    // work orders
    @PUT("api/work-orders/{id}/attachments/delete")
    fun deleteWorkOrderAttachment(
        @Path("id") workOrderId: String?, @Body request: WorkOrderDeleteAttachmentRequest?
    ): Call<WorkOrderDetailsResponse>

    /**
     * Has no id in the path, so everything the server needs comes from ApprovalActionRequest.
     */
    @PUT("api/work-orders/approval")
    fun approveDeclineResidentApproverWorkOrder(@Body request: ApprovalActionRequest): Call<WorkOrderDetailsResponse>

    /**
     * Sends only the id with an empty PUT body. declineSubTenantWorkOrder goes to the sibling
     * decline path with a string map body.
     */
    @PUT("api/work-orders/{id}/sub-tenant/approve")
    fun approveSubTenantWorkOrder(@Path("id") workOrderId: String?): Call<WorkOrderDetailsResponse>
    // Resident home, notifications, Discover, property contacts

    @GET("api/home-feeds")
    fun getHomePageFeeds(
        @Query("user_id") userId: String?,
        @Query("property_id") propertyId: String?,
        @Query("resident_roles_id") residentId: String?
    ): Call<HomeNewsListResponse>

    /**
     * Takes the same three query parameters as getHomePageFeeds. residentId is sent as
     * resident_roles_id, and each null value is left out of the URL.
     */
    @GET("api/quick-actions")
    fun getQuickActionList(
        @Query("user_id") userId: String?,
        @Query("property_id") propertyId: String?,
        @Query("resident_roles_id") residentId: String?
    ): Call<HomePageResponse>

    /**
     * user_id is the only parameter. When userId is null, the request goes out with no query at
     * all.
     */
    @GET("api/social-feeds")
    fun getSocialFeeds(@Query("user_id") userId: String?): Call<SocialFeedResponse>

    /**
     * Like getSocialFeeds, user_id is the only parameter and is omitted when null.
     */
    @GET("api/weather")
    fun getCurrentWeather(@Query("user_id") userId: String?): Call<WeatherAPIResponse>

    /**
     * Each map entry becomes a query parameter with its value's toString(), and a null value fails
     * the Call. The list repeats filters[services_category_id][] once per id: ["3", "7"] gives two
     * such parameters, and an empty list adds none.
     */
    @GET("api/notifications")
    fun getNotificationsList(
        @QueryMap map: HashMap<String, Any?>,
        @Query("filters[services_category_id][]") servicesCategoryIds: List<String>
    ): Call<NotificationsRecentResponse>

    /**
     * All five arguments are non-null Ints, so every parameter is sent in this order. For example:
     * page=1&uncategorized_links_count=5&categories_count=3&type=1&per_page=10.
     */
    @GET("api/discover-links")
    fun getDiscoverLinks(
        @Query("page") page: Int,
        @Query("uncategorized_links_count") unCategorizedLinksCount: Int,
        @Query("categories_count") categoriesCount: Int,
        @Query("type") type: Int,
        @Query("per_page") perPage: Int
    ): Call<DiscoverLinksResponse>

    @GET("api/discover-links/{id}/dynamic-link")
    fun getDiscoverDynamicLink(@Path("id") id: String?): Call<DiscoverLinkDetailResponse>

    /** A dynamic link's request: url is its dynamic_url, relative to the base URL or whole. */
    @GET
    fun getDynamicLinkRequest(@Url url: String): Call<DiscoverLinkDetailResponse>

    /**
     * POST counterpart of getDynamicLinkRequest: the same kind of url, with the string map written
     * as a JSON object body.
     */
    @POST
    fun postDynamicLinkRequest(@Url url: String, @Body body: HashMap<String, String?>): Call<DiscoverLinkDetailResponse>

    /**
     * id and type are both non-null, so the path id and the type parameter are in every request.
     */
    @GET("api/discover-categories/{id}")
    fun getDiscoverCategoryDetail(@Path("id") id: String, @Query("type") type: Int): Call<DiscoverLinkCategoryDetailResponse>

    /**
     * A null propertyId drops the filter, and the server is asked with no query.
     */
    @GET("api/property-contacts")
    fun getPropertyContacts(@Query("filters[property_id]") propertyId: String?): Call<PropertyContactResponse>

    /** The resident lets the kiosk's guest in, or turns them away. */
    @POST("api/services/confirm-guest-entry")
    fun confirmGuestEntryByResident(@Body request: ConfirmGuestEntryByResidentRequest): Call<ConfirmGuestEntryByResidentResponse>

    /** Marks a kiosk call as seen by this resident. */
    @POST("api/services/viewed-by")
    fun addViewedBy(@Body request: ViewedByRequest): Call<UserMessageResponse>

    // payments
    @GET("api/payments/public-key")
    fun getPublicKey(): Call<com.garlero.riseliving.models.resident.payments.GetPublicKeyResponse>

    /**
     * Takes no argument; the saved sources are parsed into GetPaymentSourcesResponse.
     */
    @GET("api/payments/payment-sources")
    fun getPaymentSources(): Call<com.garlero.riseliving.models.resident.payments.GetPaymentSourcesResponse>

    /**
     * Takes no argument; the due amount is parsed into PaymentDueAmountResponse.
     */
    @GET("api/payments/due-amount")
    fun getPaymentDueAmount(): Call<com.garlero.riseliving.ui.resident.rent.model.PaymentDueAmountResponse>

    /**
     * This call and the next take no argument and each parse their own url response type.
     */
    @GET("api/payments/paymentus-url")
    fun getPaymentusPaymentInformation(): Call<com.garlero.riseliving.ui.resident.rent.model.PaymentusPaymentUrlResponse>

    @GET("api/payments/bilt-url")
    fun getBiltPaymentInformation(): Call<com.garlero.riseliving.ui.resident.rent.model.BiltPaymentUrlResponse>

    /**
     * Shares api/countries with getCountryList further down, which parses the same reply into
     * CountryListResponse instead.
     */
    @GET("api/countries")
    fun getCountries(): Call<com.garlero.riseliving.models.common.GetCountriesResponse>

    /** The saved bank accounts and cards of one payment source (type: the gateway, 1 Stripe, 2 Dwolla). */
    @GET("api/properties/{propertyId}/users/{userId}/payment-accounts")
    fun getBankAccountList(
        @Path("propertyId") propertyId: String?,
        @Path("userId") userId: String?,
        @Query("type") type: Int?
    ): Call<com.garlero.riseliving.models.common.user.BankAccountList>

    /**
     * The reply is parsed into DeleteCardResponse, the type deleteCard also uses, and is declared
     * nullable.
     */
    @POST("api/properties/{propertyId}/users/{userId}/default-payment-source")
    fun setDefaultPaymentSource(
        @Path("propertyId") propertyId: String?,
        @Path("userId") userId: String?,
        @Body request: com.garlero.riseliving.models.resident.payments.DefaultPaymentCardRequest
    ): Call<com.garlero.riseliving.models.resident.payments.DeleteCardResponse?>

    /** The user's auto-payment setting for the unit. */
    @GET("api/recurring-payments")
    fun getRecurringPaymentsInfo(
        @Query("user_id") userId: String?,
        @Query("units_id") unitsId: String?,
        @Query("property_id") propertyId: String?
    ): Call<com.garlero.riseliving.models.resident.payments.GetRecurringPaymentsInfoResponse>

    /** Saves the auto-payment: an empty paymentDate with isActive 0 turns it off. */
    @FormUrlEncoded
    @POST("api/recurring-payments")
    fun saveRecurringPaymentsDetails(
        @Field("user_id") userId: String?,
        @Field("units_id") unitsId: String?,
        @Field("property_id") propertyId: String?,
        @Field("amount") amount: String?,
        @Field("payment_date") paymentDate: String?,
        @Field("payment_type") paymentType: String?,
        @Field("source_id") sourceId: String?,
        @Field("processing_fee") processingFee: String?,
        @Field("is_active") isActive: Int,
        @Field("created_by") createdBy: String?
    ): Call<com.garlero.riseliving.models.resident.payments.SaveRecurringPaymentsDetailsResponse>

    /** One page of the user's payment transactions; fromDate and toDate bound their creation when sent. */
    @GET("api/properties/{propertyId}/users/{userId}/transactions")
    fun getTransactions(
        @Path("propertyId") propertyId: String?,
        @Path("userId") userId: String?,
        @Query("page") page: Int,
        @Query("from_date") fromDate: String?,
        @Query("to_date") toDate: String?
    ): Call<com.garlero.riseliving.models.resident.payments.TransactionHistoryResponse>

    /** One page of the user's ledger entries; ledger_balance is the running balance the previous page ended on. */
    @GET("api/properties/{propertyId}/users/{userId}/ledgers")
    fun getLedgers(
        @Path("propertyId") propertyId: String?,
        @Path("userId") userId: String?,
        @Query("page") page: Int,
        @Query("from_date") fromDate: String?,
        @Query("to_date") toDate: String?,
        @Query("ledger_balance") ledgerBalance: Float
    ): Call<com.garlero.riseliving.models.resident.payments.GetLedgerResponse>

    /** The user's ledger balance as of today. */
    @GET("api/properties/{propertyId}/users/{userId}/ledger-balance")
    fun getUserLedgerBalance(
        @Path("propertyId") propertyId: String?,
        @Path("userId") userId: String?
    ): Call<com.garlero.riseliving.models.resident.payments.GetLedgerBalanceResponse>

    /**
     * All three ids go into the path, so a null in any of them fails the Call.
     */
    @DELETE("api/properties/{propertyId}/users/{userId}/cards/{id}")
    fun deleteCard(
        @Path("propertyId") propertyId: String?,
        @Path("userId") userId: String?,
        @Path("id") cardId: String?
    ): Call<com.garlero.riseliving.models.resident.payments.DeleteCardResponse?>

    /**
     * Adds an account from AddNewBankAccountRequest under the property and user path.
     * deleteBankAccount and verifyBankAccount address one account under bank-accounts/{id}.
     */
    @POST("api/properties/{propertyId}/users/{userId}/bank-accounts")
    fun addNewBankAccount(
        @Path("propertyId") propertyId: String?,
        @Path("userId") userId: String?,
        @Body request: com.garlero.riseliving.models.resident.payments.AddNewBankAccountRequest
    ): Call<com.garlero.riseliving.models.resident.payments.AddNewBankAccountResponse>

    /**
     * Removes one account by bankAccountId under the same property and user prefix as
     * addNewBankAccount.
     */
    @DELETE("api/properties/{propertyId}/users/{userId}/bank-accounts/{id}")
    fun deleteBankAccount(
        @Path("propertyId") propertyId: String?,
        @Path("userId") userId: String?,
        @Path("id") bankAccountId: String?
    ): Call<com.garlero.riseliving.models.resident.payments.DeleteBankAccountResponse>

    /** Confirms an account with the two micro-deposit amounts, sent as typed. */
    @POST("api/properties/{propertyId}/users/{userId}/bank-accounts/{id}/verify")
    fun verifyBankAccount(
        @Path("propertyId") propertyId: String?,
        @Path("userId") userId: String?,
        @Path("id") bankAccountId: String?,
        @Query("amount1") amount1: String,
        @Query("amount2") amount2: String
    ): Call<com.garlero.riseliving.models.resident.payments.VerifyBankAccountResponse>

    /**
     * packageName is non-null, so android_package_name is always in the URL. The POST carries an
     * empty body.
     */
    @POST("api/plaid/link-token")
    fun createPlaidLinkToken(
        @Query("android_package_name") packageName: String
    ): Call<com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.model.LinkTokenResponse>

    /**
     * propertyId is the only argument, and the reply parses straight into PaymentSetting, with no
     * envelope type around it.
     */
    @GET("api/properties/{propertyId}/payment-settings")
    fun getPropertyPaymentSetting(
        @Path("propertyId") propertyId: String?
    ): Call<com.garlero.riseliving.models.common.property.PaymentSetting>

    /**
     * Sends VerifyBankRequest as the JSON body, from the same model package as
     * createPlaidLinkToken's reply.
     */
    @POST("api/plaid/verify-bank-account")
    fun verifyPlaidBankAccount(
        @Body request: com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.model.VerifyBankRequest
    ): Call<com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.model.VerificationBankAccountResponse>
    // chat and comments
    /** The user's chats of chatType, a page of them, or only chatId's row. */
    @POST("api/chats/list")
    fun getChatList(@Body chatListRequest: com.garlero.riseliving.models.resident.chat.ChatListRequest?): Call<com.garlero.riseliving.models.resident.chat.ChatListResponse>

    /**
     * Reads one chat. exitChat, removeChatAdmin and the update calls below address users and
     * admins under the same chats/{id}.
     */
    @GET("api/chats/{id}")
    fun getChatDetails(@Path("id") chatId: String?): Call<com.garlero.riseliving.ui.common.messages.groupInfo.model.ChatDetailsResponse>

    /**
     * Removes userId from the chat's users. removeChatAdmin has the same shape under admins and
     * parses the same ExitChatResponse.
     */
    @DELETE("api/chats/{id}/users/{userId}")
    fun exitChat(@Path("id") chatId: String?, @Path("userId") userId: String?): Call<com.garlero.riseliving.models.resident.chat.ExitChatResponse>

    /**
     * Both ids go into the path, so a null chatId or userId fails the Call.
     */
    @DELETE("api/chats/{id}/admins/{userId}")
    fun removeChatAdmin(@Path("id") chatId: String?, @Path("userId") userId: String?): Call<com.garlero.riseliving.models.resident.chat.ExitChatResponse>

    /**
     * Admins and members are both updated by PUT with AddGroupChatMemberRequest and parse
     * AddGroupChatMemberResponse; only the path segment differs.
     */
    @PUT("api/chats/{id}/admins")
    fun updateChatAdmins(@Path("id") chatId: String?, @Body request: com.garlero.riseliving.models.resident.chat.AddGroupChatMemberRequest): Call<com.garlero.riseliving.models.resident.chat.AddGroupChatMemberResponse>

    /**
     * Same body and reply types as updateChatAdmins, sent to users instead of admins.
     */
    @PUT("api/chats/{id}/users")
    fun updateChatMembers(@Path("id") chatId: String?, @Body request: com.garlero.riseliving.models.resident.chat.AddGroupChatMemberRequest): Call<com.garlero.riseliving.models.resident.chat.AddGroupChatMemberResponse>

    /**
     * page and per_page are always sent. A null chatId fails the Call.
     */
    @GET("api/chats/{id}/threads")
    fun getChatThreads(@Path("id") chatId: String?, @Query("page") page: Int, @Query("per_page") perPage: Int): Call<com.garlero.riseliving.ui.common.messages.chatConversation.model.ChatThreadResponse>

    /**
     * The reply is parsed straight into ChatMessage rather than into an envelope.
     */
    @POST("api/chats/{id}/threads")
    fun addChatThread(@Path("id") chatId: String?, @Body request: com.garlero.riseliving.ui.common.messages.chatConversation.model.AddChatThreadRequest): Call<com.garlero.riseliving.ui.common.messages.chatConversation.views.ChatMessage>

    /**
     * Creating and updating share NewsFeedItem as the body. Both parse
     * CommunityPostDetailResponse.
     */
    @POST("api/community-posts")
    fun createCommunityPost(@Body item: com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem): Call<CommunityPostDetailResponse>

    /**
     * The update goes by PUT to the post's id; id is non-null.
     */
    @PUT("api/community-posts/{id}")
    fun updateCommunityPost(@Path("id") id: String, @Body item: com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem): Call<CommunityPostDetailResponse>
    // work orders and materials
    @PUT("api/work-orders/rating")
    fun addRatingToService(@Body request: com.garlero.riseliving.models.resident.common.AddRaitingRequest): Call<com.garlero.riseliving.models.resident.common.AddRaitingResponse>
    // door access, automation
    /** The property's Schlage set-up (subscription key, integration id). */
    @GET("api/schlage/config-info")
    fun getSchlageConfigInfo(): Call<com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageConfigInfoResponse>

    /** Issues the user's Schlage credentials (tokens, guid, expiry). */
    @POST("api/schlage/credentials")
    fun generateSchlageCredentials(): Call<com.garlero.riseliving.ui.resident.automation.schlage.model.CredentialsResponse>
    // visitors
    @GET("api/visitor-categories")
    fun getVisitorCategories(): Call<com.garlero.riseliving.models.common.visitor.VisitorCategoryResponse>

    /**
     * The reply is kept as a nullable JsonElement, so the caller reads its shape instead of having
     * it mapped to a model.
     */
    @POST("api/guests")
    fun addGuest(@Body request: com.garlero.riseliving.models.resident.visitors.AddGuestRequest): Call<com.google.gson.JsonElement?>

    /**
     * Many guests go in one AddBulkGuestsRequest body.
     */
    @POST("api/guests/bulk")
    fun addBulkGuests(@Body request: com.garlero.riseliving.models.resident.visitors.AddBulkGuestsRequest): Call<com.garlero.riseliving.models.resident.visitors.AddBulkGuestsResponse>

    /**
     * Takes the Authorization value from the caller. The body is the resident package's
     * VisitorsListForPropertyRequest, not the staff class of that name.
     */
    @POST("api/guests/list")
    fun getVisitorsList(@retrofit2.http.Header("Authorization") token: String, @Body request: com.garlero.riseliving.models.resident.visitors.VisitorsListForPropertyRequest): Call<com.garlero.riseliving.models.resident.common.VisitorsListResponse>

    /**
     * Posts to guest-schedules/details. getGuestDetails2 posts to guests/details with its own
     * request and reply types.
     */
    @POST("api/guest-schedules/details")
    fun getGuestDetails(@Body request: com.garlero.riseliving.models.resident.visitors.GuestDetailsRequest): Call<com.garlero.riseliving.models.staff.visitors.GuestDetailsResponse>

    /**
     * Reads a guest through the guests path rather than a schedule's; both request and reply are
     * GuestDetails2 types.
     */
    @POST("api/guests/details")
    fun getGuestDetails2(@Body request: com.garlero.riseliving.models.resident.visitors.GuestDetails2Request): Call<com.garlero.riseliving.models.resident.visitors.GuestDetails2Response>

    /**
     * Removal is a POST to guest-schedules/delete with the request body, not an HTTP DELETE.
     */
    @POST("api/guest-schedules/delete")
    fun deleteGuestAuthorization(@Body request: com.garlero.riseliving.models.resident.visitors.DeleteGuestAuthorizationRequest): Call<com.garlero.riseliving.models.resident.visitors.DeleteGuestAuthorizationResponse>

    /**
     * Schedules are created by POST to guest-schedules and edited by POST to guest-schedules/edit,
     * each with its own request type.
     */
    @POST("api/guest-schedules")
    fun addGuestScheduling(@Body request: com.garlero.riseliving.models.resident.visitors.AddGuestScheduleRequest): Call<com.garlero.riseliving.models.resident.visitors.AddGuestScheduleResponse>

    /**
     * The edit parses EditGuestResponse, the same reply type as editBulkGuestsScheduling.
     */
    @POST("api/guest-schedules/edit")
    fun editGuestScheduling(@Body request: com.garlero.riseliving.models.resident.visitors.EditGuestSchedulingRequest): Call<com.garlero.riseliving.models.resident.visitors.EditGuestResponse>

    /**
     * Bulk add and bulk edit send the same AddBulkGuestsSchedulingRequest but parse different
     * replies: AddBulkGuestsSchedulingResponse here, EditGuestResponse for the edit.
     */
    @POST("api/guest-schedules/bulk")
    fun addBulkGuestsScheduling(@Body request: com.garlero.riseliving.models.resident.visitors.AddBulkGuestsSchedulingRequest): Call<com.garlero.riseliving.models.resident.visitors.AddBulkGuestsSchedulingResponse>

    /**
     * Same body as addBulkGuestsScheduling, posted to bulk-edit instead of bulk.
     */
    @POST("api/guest-schedules/bulk-edit")
    fun editBulkGuestsScheduling(@Body request: com.garlero.riseliving.models.resident.visitors.AddBulkGuestsSchedulingRequest): Call<com.garlero.riseliving.models.resident.visitors.EditGuestResponse>

    /**
     * unitId fills {id}, and a null fails the Call.
     */
    @GET("api/units/{id}/residents")
    fun getUnitResidents(@Path("id") unitId: String?): Call<com.garlero.riseliving.models.common.user.UnitResidentResponse>

    /**
     * Reads with GET; generateLiftCode POSTs to the same services/{id}/lift-code path with an
     * empty body. Both parse GetLiftCodeResponse.
     */
    @GET("api/services/{id}/lift-code")
    fun getLiftCode(@Path("id") serviceId: String?): Call<com.garlero.riseliving.models.staff.visitors.GetLiftCodeResponse>

    /**
     * The POST has no body, so Retrofit sends an empty one.
     */
    @POST("api/services/{id}/lift-code")
    fun generateLiftCode(@Path("id") serviceId: String?): Call<com.garlero.riseliving.models.staff.visitors.GetLiftCodeResponse>

    /**
     * The caller passes the Authorization value, and the reply type is declared nullable.
     */
    @POST("api/services/list")
    fun getServices(@retrofit2.http.Header("Authorization") token: String, @Body request: com.garlero.riseliving.models.resident.common.NotificationsRequest): Call<com.garlero.riseliving.models.resident.common.NotificationsResponse?>

    /** Writes one door access attempt to the user's access log. */
    @POST("api/access-logs")
    fun saveAccessLog(@Body request: com.garlero.riseliving.models.common.mobilekey.AccessLogRequest): Call<Any>
    // events, reservations, packages, tasks
    @POST("api/reservations")
    fun addReservation(@Body request: com.garlero.riseliving.models.resident.reservations.AddReservationsRequest): Call<com.garlero.riseliving.models.staff.reservations.AddReservationsResponse>

    /**
     * Details, cancel, delete, approve, confirm and reject all take a non-null id and parse
     * ReservationDetailResponse.
     */
    @GET("api/reservations/{id}")
    fun getReservationDetails(@Path("id") id: String): Call<com.garlero.riseliving.models.common.reservations.ReservationDetailResponse>

    /**
     * Cancelling is a PUT to /cancel with an empty body, while deleteReservation removes by HTTP
     * DELETE.
     */
    @PUT("api/reservations/{id}/cancel")
    fun cancelReservation(@Path("id") id: String): Call<com.garlero.riseliving.models.common.reservations.ReservationDetailResponse>

    /**
     * Same reservations/{id} path as getReservationDetails, with the DELETE verb.
     */
    @DELETE("api/reservations/{id}")
    fun deleteReservation(@Path("id") id: String): Call<com.garlero.riseliving.models.common.reservations.ReservationDetailResponse>

    /**
     * Sends only the id with an empty PUT body.
     */
    @PUT("api/reservations/{id}/approve")
    fun approveReservation(@Path("id") id: String): Call<com.garlero.riseliving.models.common.reservations.ReservationDetailResponse>

    /**
     * Confirm and reject send the same ReservationActionRequest and differ only in the last path
     * segment.
     */
    @PUT("api/reservations/{id}/confirm")
    fun confirmReservation(@Path("id") id: String, @Body request: com.garlero.riseliving.models.common.reservations.ReservationActionRequest): Call<com.garlero.riseliving.models.common.reservations.ReservationDetailResponse>

    /**
     * Same body and reply types as confirmReservation, sent to /reject.
     */
    @PUT("api/reservations/{id}/reject")
    fun rejectReservation(@Path("id") id: String, @Body request: com.garlero.riseliving.models.common.reservations.ReservationActionRequest): Call<com.garlero.riseliving.models.common.reservations.ReservationDetailResponse>

    /**
     * Unlike the calls above, id is nullable here. ReturnReservationRequest names the service,
     * item and user as service_id, item_id and user_id.
     */
    @PUT("api/reservations/{id}/return")
    fun returnReservation(@Path("id") id: String?, @Body request: com.garlero.riseliving.models.staff.reservations.ReturnReservationRequest): Call<com.garlero.riseliving.models.common.reservations.ReservationDetailResponse>
    // door access, automation, elevator, resident home and host
    /** The user's Salto SVN mobile key and its expiry. */
    @GET("api/salto-svn/mkey")
    fun getSaltoSvnMkeyData(): Call<com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnMKeyDataResponse>

    /** Enrols the user with Salto SVN; answers with the new mobile key. */
    @POST("api/salto-svn/register")
    fun registerUserOnSaltoSvn(): Call<com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnMKeyDataResponse>

    /**
     * Takes no argument. openSaltoSvnDoor then addresses one door by its id under the same doors
     * path.
     */
    @GET("api/salto-svn/doors")
    fun getSaltoSvnDoorList(): Call<com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnDoorResponse>

    /**
     * The POST has no body, so only the id in the path says which door to open.
     */
    @POST("api/salto-svn/doors/{id}/open")
    fun openSaltoSvnDoor(@Path("id") doorId: String?): Call<com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnDoorOpenResponse>

    /** The HID invitation code issued to the user. */
    @GET("api/hid/invitation-code")
    fun getHidInvitationCode(): Call<com.garlero.riseliving.models.resident.hid.HidInvitationCodeResponse>

    /** Issues the user a fresh HID invitation code (after the card was reset). */
    @POST("api/hid/invitation-code")
    fun regenerateHidInvitationCode(): Call<com.garlero.riseliving.models.resident.hid.HidInvitationCodeResponse>

    /** The property's key for building the Clay (Salto) SDK. */
    @GET("api/salto/sdk-key")
    fun getSaltoSdkApiKey(): Call<com.garlero.riseliving.ui.resident.automation.salto.model.SaltoSdkApiKeyResponse>

    /** The user's Salto key data, encrypted for the device's SDK public key. */
    @POST("api/salto/mkey")
    fun getSaltoMkeyData(@Body request: com.garlero.riseliving.models.common.mobilekey.salto.SaltoLoginRequest): Call<com.garlero.riseliving.ui.resident.automation.salto.model.SaltoMkeyDataResponse>

    /** The user's OpenPath mobile-access token, issued on the first request and kept for the user. */
    @POST("api/openpath/token")
    fun getOpenPathMobileAccessToken(): Call<com.garlero.riseliving.models.common.mobilekey.openpath.AddOpenPathUserResponse>

    /** Creates the user's Salto account for the email; a verification email is sent to it. */
    @POST("api/salto/users")
    fun registerSaltoUser(@Body body: HashMap<String, String>): Call<com.garlero.riseliving.ui.resident.automation.salto.model.SaltoCreateUserResponse>

    /**
     * Takes the same string map body as registerSaltoUser and parses the same
     * SaltoCreateUserResponse.
     */
    @POST("api/salto/users/verification-email")
    fun sendSaltoVerificationEmail(@Body body: HashMap<String, String>): Call<com.garlero.riseliving.ui.resident.automation.salto.model.SaltoCreateUserResponse>

    /** Succeeds once the user's Salto email is verified. */
    @POST("api/salto/users/login")
    fun loginSaltoUser(): Call<com.garlero.riseliving.ui.resident.automation.salto.model.SaltoCreateUserResponse>
    // payments and concierge
    /** Saves a card, given by its gateway token, for the user at the property. */
    @POST("api/cards")
    fun addCard(@Query("property_id") propertyId: String?, @Query("user_id") userId: String?, @Body request: com.garlero.riseliving.models.resident.payments.AddCardRequest): Call<com.garlero.riseliving.models.resident.payments.AddCardResponse>

    /** Saves an Adyen card, given by its encrypted details and billing address, for the user at the property. */
    @POST("api/cards")
    fun addAdyenCard(@Query("property_id") propertyId: String?, @Query("user_id") userId: String?, @Body request: com.garlero.riseliving.models.resident.payments.AddAdyenCardRequest): Call<com.garlero.riseliving.models.resident.payments.AddCardResponse>

    /** The fees a payment of the amount through the given source and method would carry. */
    @GET("api/processing-fees")
    fun getProcessingFee(
        @Query("amount") amount: String?,
        @Query("source_type") sourceType: String?,
        @Query("payment_type") paymentType: String?,
        @Query("property_id") propertyId: String?,
        @Query("user_id") userId: String?,
        @Query("user_type") userType: String?,
        @Query("account_id") accountId: String?
    ): Call<com.garlero.riseliving.models.resident.payments.GetProcessingFeeResponse>

    /** Whether paying this amount repeats a payment the user already made. */
    @GET("api/payments/duplicate-check")
    fun checkDuplicatePayment(@Query("amount") amount: Double): Call<com.garlero.riseliving.models.resident.payments.DuplicatePaymentResponse>

    /** A one-time payment by the user. */
    @POST("api/payments")
    fun makePayment(@Query("user_id") userId: String?, @Body request: com.garlero.riseliving.models.resident.payments.MakePaymentRequest): Call<com.garlero.riseliving.models.resident.payments.MakePaymentResponse>

    /** The user's orders; the first one is the open cart. */
    @GET("api/carts")
    fun getProducts(): Call<com.garlero.riseliving.models.resident.concierge.OrderHistoryResponse>

    /** Replaces the product lines of the open cart. */
    @PUT("api/carts")
    fun updateCart(@Body request: com.garlero.riseliving.models.resident.concierge.OrderHistoryItem): Call<okhttp3.ResponseBody>

    /** One page of the vendor's products. */
    @GET("api/concierge-vendors/{id}/products")
    fun getVendorProducts(@Path("id") vendorId: String?, @Query("page") page: Int, @Query("per_page") perPage: Int): Call<com.garlero.riseliving.models.common.reservations.ReservationPageResponse<com.garlero.riseliving.models.resident.concierge.Product>>

    /** One page of the vendor's bookable services. */
    @GET("api/concierge-vendors/{id}/services")
    fun getVendorServices(@Path("id") vendorId: String?, @Query("page") page: Int, @Query("per_page") perPage: Int): Call<com.garlero.riseliving.models.common.reservations.ReservationPageResponse<com.garlero.riseliving.models.resident.concierge.VendorService>>

    /** Books a vendor service from timeFrom to timeTo. */
    @POST("api/concierge-reservations")
    fun addVendorServiceReservation(@Body request: com.garlero.riseliving.models.resident.concierge.VendorServiceReservation): Call<com.garlero.riseliving.models.common.packages.PackageEnvelope<com.garlero.riseliving.models.resident.concierge.VendorServiceReservation>>

    /** One page of the resident's bookings of the vendor's services. */
    @GET("api/concierge-reservations")
    fun getVendorServiceReservations(@Query("filters[concierge_vendor_id]") vendorId: String?, @Query("page") page: Int, @Query("per_page") perPage: Int): Call<com.garlero.riseliving.models.common.reservations.ReservationPageResponse<com.garlero.riseliving.models.resident.concierge.VendorServiceReservation>>

    /** Pays a service reservation of the vendor. */
    @POST("api/concierge-vendors/{id}/reservation-payments")
    fun makeServiceReservationsBookingPayment(@Path("id") vendorId: String?, @Body request: com.garlero.riseliving.models.resident.concierge.MakeServiceReservationsBookingPaymentRequest): Call<com.garlero.riseliving.models.resident.concierge.ReservationServicePaymentResponse?>

    /** What a service reservation of the vendor costs with the fees of the payment type. */
    @POST("api/concierge-vendors/{id}/reservation-costs")
    fun calculateCostWithAmountFees(@Path("id") vendorId: String?, @Body request: com.garlero.riseliving.models.resident.concierge.CalculateCostWithAmountFeesRequest): Call<com.garlero.riseliving.models.resident.concierge.CalculateCostWithAmountFeesData?>
    // community
    @GET("api/market-place-categories")
    fun getMarketPlaceCategories(): Call<com.garlero.riseliving.models.common.community.marketplace.MarketPlaceCategoryResponse>

    /**
     * contentId is non-null and always sent. A null commentId is left out of the URL.
     */
    @GET("api/market-place-comments")
    fun getMarketPlaceComments(@Query("content_id") contentId: String, @Query("comment_id") commentId: String?): Call<com.garlero.riseliving.models.common.marketplace.MarketPlaceCommentListResponse>

    /**
     * Reuses the CommentPostRequest body of ServerAPI.postComment but parses
     * MarketPlacePostCommentResponse.
     */
    @POST("api/market-place-comments")
    fun postMarketPlaceComment(@Body request: com.garlero.riseliving.ui.common.comments.model.CommentPostRequest): Call<com.garlero.riseliving.models.common.marketplace.MarketPlacePostCommentResponse>

    /**
     * The list is fetched by POST, with NewsFeedListRequest as the body.
     */
    @POST("api/community-posts/list")
    fun getCommunityPostList(@Body request: com.garlero.riseliving.models.resident.common.community.newsfeed.NewsFeedListRequest): Call<com.garlero.riseliving.models.common.community.newsfeed.NewsFeedListResponse>

    /**
     * Same path as getCommunityPostDetail. Choosing this method makes PollDetailResponse the model
     * of the reply.
     */
    @GET("api/community-posts/{id}")
    fun getPollDetail(@Path("id") id: String): Call<com.garlero.riseliving.models.common.community.polls.PollDetailResponse>

    @POST("api/community-posts/{id}/vote")
    fun submitPoll(@Path("id") id: String, @Body request: Map<String, @JvmSuppressWildcards List<String?>>): Call<com.garlero.riseliving.models.common.community.polls.PollDetailResponse>
    // door access, automation, elevator, assignments
    @GET("api/blubox/login-credentials")
    fun getBluBoxLoginCredentials(): Call<com.garlero.riseliving.ui.resident.automation.blubox.model.BluBoxLoginCredentialResponse>

    /**
     * Takes no filter. getElevatorFloors lists floors for one terminal given by its id.
     */
    @GET("api/elevator-terminals")
    fun getElevatorTerminals(): Call<com.garlero.riseliving.models.resident.schindler.TerminalResponse>

    /**
     * terminalId is non-null, so filters[terminal_id] is always sent.
     */
    @GET("api/elevator-floors")
    fun getElevatorFloors(@Query("filters[terminal_id]") terminalId: String): Call<com.garlero.riseliving.models.resident.schindler.FloorResponse>

    /**
     * The body type is the CallElevator class nested in CallElevatorResponse.
     */
    @POST("api/elevator-calls")
    fun callElevator(@Body request: com.garlero.riseliving.models.resident.schindler.CallElevatorResponse.CallElevator): Call<com.garlero.riseliving.models.resident.schindler.CallElevatorResponse>

    /**
     * page and per_page are always sent.
     */
    @GET("api/elevator-calls")
    fun getRecentElevatorCalls(@Query("page") page: Int, @Query("per_page") perPage: Int): Call<com.garlero.riseliving.models.resident.schindler.RecentElevatorResponse>
    // resident home and events
    @GET("api/events/{id}")
    fun getEventDetail(@Path("id") id: String): Call<com.garlero.riseliving.ui.common.events.detail.model.EventDetailResponse>

    /**
     * eventId is non-null, so filters[event_id] and the paging values are always sent.
     */
    @GET("api/event-occurrences")
    fun getEventOccurrences(@Query("filters[event_id]") eventId: String, @Query("page") page: Int, @Query("per_page") perPage: Int): Call<com.garlero.riseliving.ui.common.events.detail.model.EventOccurrenceListResponse>

    /**
     * The RSVP is named entirely by EventRsvpRequest, and the reply is parsed into
     * EventActionUpdateResponse.
     */
    @POST("api/event-rsvps")
    fun updateEventRsvp(@Body request: com.garlero.riseliving.ui.common.events.detail.model.EventRsvpRequest): Call<com.garlero.riseliving.ui.common.events.detail.model.EventActionUpdateResponse>

    /**
     * eventOccurrenceId is left out when null. The event filter and the paging values are always
     * sent.
     */
    @GET("api/event-rsvps")
    fun getEventAttendingUsers(@Query("filters[event_id]") eventId: String, @Query("filters[event_occurrence_id]") eventOccurrenceId: String?, @Query("page") page: Int, @Query("per_page") perPage: Int): Call<com.garlero.riseliving.ui.common.events.detail.model.EventAttendingUserResponse>

    /**
     * Featured and searched lists share api/events and EventListResponse. is_featured is always
     * sent here.
     */
    @GET("api/events")
    fun getFeaturedEventList(@Query("filters[is_featured]") isFeatured: Boolean, @Query("page") page: Int, @Query("per_page") perPage: Int): Call<com.garlero.riseliving.ui.common.events.list.model.EventListResponse>

    /**
     * search, start_date and end_date are each left out when null. With all three null, only page
     * and per_page reach the server.
     */
    @GET("api/events")
    fun getEventList(@Query("search") search: String?, @Query("start_date") startDate: String?, @Query("end_date") endDate: String?, @Query("page") page: Int, @Query("per_page") perPage: Int): Call<com.garlero.riseliving.ui.common.events.list.model.EventListResponse>
    // payments, concierge, lease renewal, reservation confirmation
    /** The countries of the billing address, with the code/err envelope the card screen reads. */
    @GET("api/countries")
    fun getCountryList(): Call<com.garlero.riseliving.models.resident.payments.CountryListResponse>

    /** The resident's lease renewal offers. */
    @GET("api/lease-renewal-offers")
    fun getLeaseOffers(): Call<com.garlero.riseliving.ui.resident.leaseRenewal.model.LeaseOffersResponse>

    /** Accepts one renewal offer, with the chosen rentable items' ids as a JSON array. */
    @FormUrlEncoded
    @POST("api/lease-renewal-offers/{termId}/accept")
    fun submitLeaseOffer(@Path("termId") termId: String?, @Field("rentable_items") rentableItems: String): Call<com.garlero.riseliving.ui.resident.leaseRenewal.model.LeaseSubmitResponse>
    // reservation lists, amenity detail, ledger balance and item lending
    /** One page of reservations; startDate and endDate bound the start time (UTC ISO), null criteria are not sent. */
    @GET("api/reservations")
    fun getReservations(
        @Query("filters[is_booked][]") status: ArrayList<String>?,
        @Query("filters[amenity_id][]") amenityId: ArrayList<String>?,
        @Query("filters[user_id]") userId: String?,
        @Query("filters[property_id]") propertyId: String?,
        @Query("start_date") startDate: String?,
        @Query("end_date") endDate: String?,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int
    ): Call<com.garlero.riseliving.models.common.reservations.ReservationPageResponse<com.garlero.riseliving.models.common.reservations.BookedReservationData>>

    /**
     * id is non-null, so the amenity path is always complete.
     */
    @GET("api/amenities/{id}")
    fun getAmenityDetails(@Path("id") id: String): Call<com.garlero.riseliving.models.resident.reservations.AmenityDetailResponse>

    /** What the user owes on bookings. */
    @GET("api/reservations/ledger-balance")
    fun getLedgerBalance(): Call<com.garlero.riseliving.models.common.reservations.LedgerBalanceResponse>

    /** Lends out an item of a non-calendar amenity to the user. */
    @POST("api/amenity-items/{id}/book")
    fun bookAmenityItem(@Path("id") itemId: String?, @Body request: com.garlero.riseliving.models.resident.reservations.BookingItemRequest): Call<com.garlero.riseliving.models.resident.reservations.BookingItemResponse>

    /** The property's amenities, of one category when categoryId is given. */
    @GET("api/amenities")
    fun getAmenities(@Query("filters[property_id]") propertyId: String?, @Query("filters[category_id]") categoryId: String?): Call<com.garlero.riseliving.models.common.reservations.ReservationPageResponse<com.garlero.riseliving.models.resident.common.AvailableReservationsItem>>

    /** The items of a non-calendar amenity. */
    @GET("api/amenity-items")
    fun getAmenityItems(@Query("filters[amenity_id]") amenityId: String?): Call<com.garlero.riseliving.models.common.reservations.ReservationPageResponse<com.garlero.riseliving.models.resident.reservations.AmenityNonCalendarItem>>

    /** How much of each day of startDate's month is booked (startDate and endDate UTC ISO). */
    @GET("api/amenities/{id}/availability")
    fun getAmenityDateAvailability(@Path("id") amenityId: String?, @Query("start_date") startDate: String?, @Query("end_date") endDate: String?): Call<com.garlero.riseliving.models.common.reservations.AmenityDateAvailabilityResponse>

    /** The same days, as the hourly booking screen reads them. */
    @GET("api/amenities/{id}/availability")
    fun getAmenityDatesAvailability(@Path("id") amenityId: String?, @Query("start_date") startDate: String?, @Query("end_date") endDate: String?): Call<com.garlero.riseliving.models.common.reservations.ListDatesAvailabilityResponse>

    /** The slots from startDate to endDate; hourly asks for the hourly grid, running on into dateForOvernight (yyyy-MM-dd). */
    @GET("api/amenities/{id}/slots")
    fun getSlotAvailability(
        @Path("id") amenityId: String?,
        @Query("start_date") startDate: String?,
        @Query("end_date") endDate: String?,
        @Query("hourly") hourly: Boolean?,
        @Query("date_for_overnight") dateForOvernight: String?
    ): Call<com.garlero.riseliving.models.common.reservations.ListSlotAvailabilityResponse>

    /** The price of a span or slot with its add-ons. */
    @POST("api/amenities/{id}/cost")
    fun getBookingCostPrice(@Path("id") amenityId: String?, @Body request: com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.model.GetBookingCostPriceRequest): Call<com.garlero.riseliving.models.common.reservations.BookingCostPriceResponse>
    // work order details
    /** Base64 data URIs of the new pictures ("images") and documents ("documents"). */
    @POST("api/work-orders/{id}/attachments")
    fun addWorkOrderAttachment(@Path("id") workOrderId: String?, @Body body: HashMap<String, ArrayList<String>>): Call<WorkOrderDetailsResponse>

    /**
     * The resident's answer to an estimate goes by PUT to /estimate with ApproveEstimateRequest.
     * The staff side writes estimates through ServerAPI's estimation paths.
     */
    @PUT("api/work-orders/{id}/estimate")
    fun approveWorkOrderEstimate(@Path("id") workOrderId: String?, @Body request: com.garlero.riseliving.models.resident.workorder.ApproveEstimateRequest): Call<WorkOrderDetailsResponse>

    /**
     * The string map becomes a flat JSON object body, as in ServerAPI.declineWorkOrder.
     */
    @PUT("api/work-orders/{id}/sub-tenant/decline")
    fun declineSubTenantWorkOrder(@Path("id") workOrderId: String?, @Body body: HashMap<String, String>): Call<WorkOrderDetailsResponse>

    // mindbody
    /** The Mindbody classes of the caller's property, each with whether the caller is enrolled. */
    @GET("api/mindbody/classes")
    fun getMindbodyClasses(): Call<com.garlero.riseliving.models.common.reservations.ReservationPageResponse<com.garlero.riseliving.ui.resident.concierge.mindbody.classes.domain.model.MindbodyClasses>>

    /**
     * Reading, booking and cancelling a class all use classes/{id} paths, and each parses the
     * class wrapped in PackageEnvelope.
     */
    @GET("api/mindbody/classes/{id}")
    fun getMindbodyClass(@Path("id") classId: String): Call<com.garlero.riseliving.models.common.packages.PackageEnvelope<com.garlero.riseliving.ui.resident.concierge.mindbody.classes.domain.model.MindbodyClasses>>

    /**
     * Booking POSTs and cancelling DELETEs the same bookings path, each with no body.
     */
    @POST("api/mindbody/classes/{id}/bookings")
    fun bookMindbodyClass(@Path("id") classId: String): Call<com.garlero.riseliving.models.common.packages.PackageEnvelope<com.garlero.riseliving.ui.resident.concierge.mindbody.classes.domain.model.MindbodyClasses>>

    /**
     * A non-null classId is the only argument, so nothing but the path says which booking to drop.
     */
    @DELETE("api/mindbody/classes/{id}/bookings")
    fun cancelMindbodyClassBooking(@Path("id") classId: String): Call<com.garlero.riseliving.models.common.packages.PackageEnvelope<com.garlero.riseliving.ui.resident.concierge.mindbody.classes.domain.model.MindbodyClasses>>

    /** Registers the caller as a client of the property's Mindbody site. */
    @POST("api/mindbody/users")
    fun registerMindbodyUser(): Call<com.garlero.riseliving.models.common.packages.PackageEnvelope<com.garlero.riseliving.ui.resident.concierge.mindbody.host.domain.model.MindbodyUserData>>

    // valet
    /** The caller's valet requests, newest first. */
    @GET("api/valets")
    fun getValetRequestList(): Call<com.garlero.riseliving.ui.resident.valet.model.ValetListResponse>

    /** The cars or cabs the caller has booked, which a valet request can name. */
    @GET("api/valets/assignments")
    fun getValetAssignments(): Call<com.garlero.riseliving.ui.resident.valet.model.ValetAssignmentsCategoryResponse>

    /**
     * Creating a request posts AddValetRequest. cancelValetRequest is a POST with an empty body
     * rather than an HTTP DELETE.
     */
    @POST("api/valets")
    fun addValetRequest(@Body request: com.garlero.riseliving.models.resident.valet.AddValetRequest): Call<com.garlero.riseliving.models.resident.valet.AddValetResponse>

    /**
     * A null valetId fails the Call.
     */
    @POST("api/valets/{id}/cancel")
    fun cancelValetRequest(@Path("id") valetId: String?): Call<com.garlero.riseliving.models.resident.valet.ResidentCancelValetResponse>

    /**
     * Details are fetched by POST with ResidentValetDetailsRequest. ServerAPI.getDetailsValets
     * posts to the same path with staff request and reply types.
     */
    @POST("api/valets/details")
    fun getValetDetail(@Body request: com.garlero.riseliving.models.resident.valet.ResidentValetDetailsRequest): Call<com.garlero.riseliving.models.resident.valet.ResidentValetDetailsResponse>

    // concierge home
    /** One page of the concierge categories of the property, each with its first vendors. */
    @GET("api/concierge-home")
    fun getConciergeHomeResponse(@Query("page") page: Int, @Query("per_page") perPage: Int, @Query("vendors_per_category") vendorsPerCategory: Int, @Query("property_id") propertyId: String?): Call<com.garlero.riseliving.ui.resident.concierge.home.model.ConciergeHomePageResponse>
}
