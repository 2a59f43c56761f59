/*
 * One booking of an amenity, as the booking list and detail calls return it and as Realm caches
 * it under its id. isBooked is the status code: 0 awaiting unit approval, 1 pending, 2 confirmed,
 * 3 rejected, 4 cancellation pending, 5 canceled, 10 booked. Calendar amenities are timed by
 * timefrom/timeto, others by itemStartTime/itemEstimatedTime. The list screens also put rows of
 * their own into the same lists (a loader, a section header, an empty message), told apart by the
 * flags below, which the server never sends.
 */
package com.garlero.riseliving.models.common.reservations;

import com.garlero.riseliving.models.resident.common.AvailableReservationsItem;
import com.garlero.riseliving.ui.resident.reservations.newAddonAmenities.models.AddonAmenitiesSelectable;
import com.garlero.riseliving.ui.resident.reservations.questions.model.CustomQuestion;
import com.google.gson.annotations.SerializedName;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import java.io.Serializable;
import java.util.ArrayList;

public class BookedReservationData extends RealmObject implements Serializable {

    @PrimaryKey
    @SerializedName("_id")
    private String id;

    @SerializedName("amenity")
    private AvailableReservationsItem amenity;

    @SerializedName("timefrom")
    private String timefrom;

    @SerializedName("timeto")
    private String timeto;

    @SerializedName("item_id")
    public String itemId;

    @SerializedName("item_start_time")
    private String itemStartTime;

    @SerializedName("item_estimated_time")
    private String itemEstimatedTime;

    @SerializedName("is_booked")
    public Integer isBooked;

    @SerializedName("amount_due")
    public Double amountDue;

    @SerializedName("amount_paid")
    public Double amountPaid;

    @SerializedName("total_cost")
    public Double totalCost;

    @SerializedName("unit")
    private ReservationUnit unit;

    @SerializedName("user_id")
    public String userId;

    @SerializedName("user_name")
    public String userName;

    @SerializedName("rejection_reason")
    public String rejectionReason;

    @Ignore
    @SerializedName("addons")
    public ArrayList<AddonAmenitiesSelectable> addons;

    @Ignore
    @SerializedName("questions")
    public ArrayList<CustomQuestion> questions;

    @SerializedName("is_returned")
    public Boolean isReturned;

    @SerializedName("created_at")
    public String createdAt;

    @Ignore
    private boolean showLoading;
    @Ignore
    private boolean header;
    @Ignore
    private String headerTitle;
    @Ignore
    private boolean noReservation;
    @Ignore
    private String emptyMessage;
    @Ignore
    private boolean hidden;
    @Ignore
    private boolean upcoming = true;
    @Ignore
    private boolean reserveAgainVisible = true;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public AvailableReservationsItem getAmenity() { return amenity; }
    public void setAmenity(AvailableReservationsItem amenity) { this.amenity = amenity; }
    public String getTimefrom() { return timefrom; }
    public void setTimefrom(String timefrom) { this.timefrom = timefrom; }
    public String getTimeto() { return timeto; }
    public void setTimeto(String timeto) { this.timeto = timeto; }
    public String getItemStartTime() { return itemStartTime; }
    public String getItemEstimatedTime() { return itemEstimatedTime; }
    public ReservationUnit getUnit() { return unit; }
    public void setUnit(ReservationUnit unit) { this.unit = unit; }
    public Integer isBooked() { return isBooked; }

    /** The amenity's name as the lists show it; empty for rows without an amenity. */
    public String getAmenityName() { return amenity == null || amenity.getTitle() == null ? "" : amenity.getTitle(); }

    public boolean getShowLoading() { return showLoading; }
    public void setShowLoading(boolean showLoading) { this.showLoading = showLoading; }
    public boolean isHeader() { return header; }
    public void setHeader(boolean header) { this.header = header; }
    public String getHeaderTitle() { return headerTitle; }
    public void setHeaderTitle(String headerTitle) { this.headerTitle = headerTitle; }
    public boolean isNoReservation() { return noReservation; }
    public void setNoReservation(boolean noReservation) { this.noReservation = noReservation; }
    public String getEmptyMessage() { return emptyMessage; }
    public void setEmptyMessage(String emptyMessage) { this.emptyMessage = emptyMessage; }
    public boolean isHidden() { return hidden; }
    public void setHidden(boolean hidden) { this.hidden = hidden; }
    public boolean isUpcoming() { return upcoming; }
    public void setUpcoming(boolean upcoming) { this.upcoming = upcoming; }
    public boolean isReserveAgainVisible() { return reserveAgainVisible; }
    public void setReserveAgainVisible(boolean reserveAgainVisible) { this.reserveAgainVisible = reserveAgainVisible; }

    /** The unit of the resident who booked. */
    public static class ReservationUnit implements Serializable {
        @SerializedName("_id")
        public String id;

        @SerializedName("unit_number")
        public String unitNumber;
    }
}
