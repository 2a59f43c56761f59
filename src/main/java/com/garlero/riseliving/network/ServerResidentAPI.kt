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

    @POST("api/device-token")
    fun updateToken(@Body updateTokenRequest: UpdateTokenRequest): Call<UpdateTokenResponse>

    // events
    @POST("api/events")
    fun createEvent(@Body event: EventItem): Call<EventDetailResponse>

    @PUT("api/events/{id}")
    fun updateEvent(@Path("id") id: String, @Body event: EventItem): Call<EventDetailResponse>
    // community
    @GET("api/community-posts/{id}")
    fun getCommunityPostDetail(@Path("id") id: String): Call<CommunityPostDetailResponse>

    @POST("api/community-posts/like")
    fun updateLikeStatus(@Body updateLikePostRequest: UpdateLikePostRequest): Call<CommunityPostDetailResponse>

    @DELETE("api/community-posts/{id}")
    fun deleteCommunityPost(@Path("id") id: String): Call<CommunityPostDetailResponse>
    // door access
    @POST("api/reservations/{id}/doors/{doorId}/open")
    fun openBookedAmenityDoor(
        @Path("id") reservationId: String,
        @Path("doorId") doorId: String,
        @Query("scan_id") scanId: Int
    ): Call<OpenAuthenticatedDoorResponse>

    @POST("api/beacons/nearby")
    fun addNearIBeacon(@Body addNearIBeaconRequest: AddNearIBeaconRequest): Call<AddNearIBeaconResponse>
    // messages
    @POST("api/chats")
    fun addChat(@Body addChatRequest: AddChatRequest): Call<AddChatResponse>

    @DELETE("api/chats/{id}")
    fun deleteGroup(@Path("id") chatId: String?): Call<DeleteGroupResponse>
    // work orders
    @PUT("api/work-orders/{id}/attachments/delete")
    fun deleteWorkOrderAttachment(
        @Path("id") workOrderId: String?, @Body request: WorkOrderDeleteAttachmentRequest
    ): Call<WorkOrderDetailsResponse>

    @PUT("api/work-orders/approval")
    fun approveDeclineResidentApproverWorkOrder(@Body request: ApprovalActionRequest): Call<WorkOrderDetailsResponse>

    @PUT("api/work-orders/{id}/sub-tenant/approve")
    fun approveSubTenantWorkOrder(@Path("id") workOrderId: String?): Call<WorkOrderDetailsResponse>
    // Resident home, notifications, Discover, property contacts

    @GET("api/home-feeds")
    fun getHomePageFeeds(
        @Query("user_id") userId: String?,
        @Query("property_id") propertyId: String?,
        @Query("resident_roles_id") residentId: String?
    ): Call<HomeNewsListResponse>

    @GET("api/quick-actions")
    fun getQuickActionList(
        @Query("user_id") userId: String?,
        @Query("property_id") propertyId: String?,
        @Query("resident_roles_id") residentId: String?
    ): Call<HomePageResponse>

    @GET("api/social-feeds")
    fun getSocialFeeds(@Query("user_id") userId: String?): Call<SocialFeedResponse>

    @GET("api/weather")
    fun getCurrentWeather(@Query("user_id") userId: String?): Call<WeatherAPIResponse>

    @GET("api/notifications")
    fun getNotificationsList(
        @QueryMap map: HashMap<String, Any?>,
        @Query("filters[services_category_id][]") servicesCategoryIds: List<String>
    ): Call<NotificationsRecentResponse>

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

    @POST
    fun postDynamicLinkRequest(@Url url: String, @Body body: HashMap<String, String?>): Call<DiscoverLinkDetailResponse>

    @GET("api/discover-categories/{id}")
    fun getDiscoverCategoryDetail(@Path("id") id: String, @Query("type") type: Int): Call<DiscoverLinkCategoryDetailResponse>

    @GET("api/property-contacts")
    fun getPropertyContacts(@Query("filters[property_id]") propertyId: String?): Call<PropertyContactResponse>

    /** The resident lets the kiosk's guest in, or turns them away. */
    @POST("api/services/confirm-guest-entry")
    fun confirmGuestEntryByResident(@Body request: ConfirmGuestEntryByResidentRequest): Call<ConfirmGuestEntryByResidentResponse>

    /** Marks a kiosk call as seen by this resident. */
    @POST("api/services/viewed-by")
    fun addViewedBy(@Body request: ViewedByRequest): Call<UserMessageResponse>
    // events, reservations, packages, tasks
    @POST("api/reservations")
    fun addReservation(@Body request: com.garlero.riseliving.models.resident.reservations.AddReservationsRequest): Call<com.garlero.riseliving.models.staff.reservations.AddReservationsResponse>

    @GET("api/reservations/{id}")
    fun getReservationDetails(@Path("id") id: String): Call<com.garlero.riseliving.models.common.reservations.ReservationDetailResponse>

    @PUT("api/reservations/{id}/cancel")
    fun cancelReservation(@Path("id") id: String): Call<com.garlero.riseliving.models.common.reservations.ReservationDetailResponse>

    @DELETE("api/reservations/{id}")
    fun deleteReservation(@Path("id") id: String): Call<com.garlero.riseliving.models.common.reservations.ReservationDetailResponse>

    @PUT("api/reservations/{id}/approve")
    fun approveReservation(@Path("id") id: String): Call<com.garlero.riseliving.models.common.reservations.ReservationDetailResponse>

    @PUT("api/reservations/{id}/confirm")
    fun confirmReservation(@Path("id") id: String, @Body request: com.garlero.riseliving.models.common.reservations.ReservationActionRequest): Call<com.garlero.riseliving.models.common.reservations.ReservationDetailResponse>

    @PUT("api/reservations/{id}/reject")
    fun rejectReservation(@Path("id") id: String, @Body request: com.garlero.riseliving.models.common.reservations.ReservationActionRequest): Call<com.garlero.riseliving.models.common.reservations.ReservationDetailResponse>

    @PUT("api/reservations/{id}/return")
    fun returnReservation(@Path("id") id: String?, @Body request: com.garlero.riseliving.models.staff.reservations.ReturnReservationRequest): Call<com.garlero.riseliving.models.common.reservations.ReservationDetailResponse>
}
