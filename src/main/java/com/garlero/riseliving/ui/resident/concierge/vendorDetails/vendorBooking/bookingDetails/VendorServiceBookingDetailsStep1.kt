/*
 * The first step of booking a concierge vendor's service: the next days with their time slots
 * (TimePickerAdapter rows); a tapped slot is booked and the payment step opens. A payment step
 * that finishes with RESULT_OK closes this step as well.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityVendorServicesForBookingDetailsStep1Binding
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.packages.PackageEnvelope
import com.garlero.riseliving.models.common.reservations.ReservationPageResponse
import com.garlero.riseliving.models.resident.concierge.VendorService
import com.garlero.riseliving.models.resident.concierge.VendorServiceReservation
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.reservation.amenity.AmenityDetailsResultCallback
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.timeslotsType.TimePickerAdapter
import com.google.gson.Gson
import retrofit2.Call
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Open so that BookingVendorServiceHourlyActivity can override onTimeSlotClicked and reuse reserve
 * for a span.
 */
open class VendorServiceBookingDetailsStep1 : BaseActivity() {

    lateinit var binding: ActivityVendorServicesForBookingDetailsStep1Binding
    /**
     * Null until resolved. It stays null when the fetched services hold no match for service_id.
     */
    var vendorService: VendorService? = null
    // The next days in the service's time zone, each with its hourly slots ("yyyy-MM-dd", "HH:mm").
    private val days = ArrayList<TimePickerAdapter>()

    /**
     * Registered as a field because registration has to happen before the activity is started.
     */
    val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), AmenityDetailsResultCallback(this, 1))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVendorServicesForBookingDetailsStep1Binding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.rvTimes.layoutManager = LinearLayoutManager(this)
        // Set before the service is known, because showService casts rvTimes.adapter to
        // DaysAdapter to pass it to each day.
        binding.rvTimes.adapter = DaysAdapter()
        // The service comes as JSON ("VENDOR_SERVICE"), stored by its id ("service_id"), or from
        // the services of the vendor ("VENDOR_ID").
        vendorService = if (intent.hasExtra("VENDOR_SERVICE")) {
            Gson().fromJson(intent.getStringExtra("VENDOR_SERVICE"), VendorService::class.java)
        } else {
            dbHelper.getObjectById(intent.getStringExtra("service_id"), VendorService()) as? VendorService
        }
        if (vendorService != null) {
            showService()
        } else {
            // Fallback when no service was passed or stored. The first 50 services of VENDOR_ID
            // are fetched and the one matching service_id is chosen.
            ApiHelper.enqueueWithRetry(App.serverResidentAPI.getVendorServices(intent.getStringExtra("VENDOR_ID"), 1, 50),
                object : OnCallbackListener<ReservationPageResponse<VendorService>> {
                    override fun onFailure(call: Call<ReservationPageResponse<VendorService>>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                        handleError()
                    }

                    override fun onResponse(response: ReservationPageResponse<VendorService>?) {
                        vendorService = response?.data?.results?.firstOrNull { it.id == intent.getStringExtra("service_id") }
                        // Runs even when no service matched, giving days with a null service id in
                        // UTC.
                        showService()
                    }
                })
        }
    }

    /**
     * A missing timezone name gives UTC; java.util.TimeZone returns GMT for an unknown id.
     */
    private fun zone(): TimeZone = TimeZone.getTimeZone(vendorService?.timezone?.name ?: "UTC")

    /**
     * Builds seven days, tomorrow to a week ahead, counted from today's date in the service's
     * zone. Each day gets nine slots from 09:00 to 17:00, so 63 slots in all.
     */
    private fun showService() {
        binding.toolbar.title = vendorService?.name
        binding.tvServiceTitle.text = vendorService?.name
        val day = Calendar.getInstance(zone())
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        format.timeZone = zone()
        // Cleared so that a second call replaces the days instead of appending seven more.
        days.clear()
        for (i in 1..7) {
            // Incremented before formatting, so the first day is tomorrow, not today.
            day.add(Calendar.DAY_OF_MONTH, 1)
            val date = format.format(day.time)
            val slots = (9..17).map { TimePickerAdapter.TimeSlot(vendorService?.id, date, String.format(Locale.US, "%02d:00", it)) }
            // Each day reports taps to the shared DaysAdapter, which clears the selection across
            // every day.
            days.add(TimePickerAdapter(this, slots, vendorService, binding.rvTimes.adapter as DaysAdapter))
        }
        binding.rvTimes.adapter?.notifyDataSetChanged()
    }

    /**
     * Books the tapped slot (keys service_id, booking_date, booking_time, VENDOR_SERVICE) for an
     * hour and opens the payment step for the booking.
     */
    open fun onTimeSlotClicked(bundle: Bundle) = reserve(bundle, null)

    /** Books from the slot in bundle to the slot in end (an hour when null) and opens the payment step. */
    protected fun reserve(bundle: Bundle, end: Bundle?) {
        // The service in the bundle's JSON takes precedence; when Gson yields null, the activity's
        // service is used.
        val service = Gson().fromJson(bundle.getString("VENDOR_SERVICE"), VendorService::class.java) ?: vendorService
        val parse = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
        // The slot's date and time are read as wall-clock time in the service's zone.
        parse.timeZone = TimeZone.getTimeZone(service?.timezone?.name ?: "UTC")
        val time = { slot: Bundle -> parse.parse(slot.getString("booking_date") + " " + slot.getString("booking_time")) }
        val from = time(bundle) ?: return
        val iso = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        // The request carries UTC with a literal Z. Example: a 09:00 slot in a zone five hours
        // behind UTC is sent as T14:00:00.000Z.
        iso.timeZone = TimeZone.getTimeZone("UTC")
        val request = VendorServiceReservation().apply {
            conciergeServiceId = bundle.getString("service_id")
            timeFrom = iso.format(from)
            // Without an end, the booking lasts 60*60*1000 = 3,600,000 ms, so 09:00 to 10:00. With
            // an end, that slot's own start is used, so 09:00 to 12:00 books three hours.
            timeTo = iso.format(end?.let(time) ?: Date(from.time + 60 * 60 * 1000))
        }
        // Both callbacks hide the progress before doing anything else.
        showProgress()
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.addVendorServiceReservation(request),
            object : OnCallbackListener<PackageEnvelope<VendorServiceReservation>> {
                override fun onFailure(call: Call<PackageEnvelope<VendorServiceReservation>>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    hideProgress()
                    // The error's description is preferred, with msg as the fallback.
                    showDialogAlert(errorModel?.error?.description ?: errorModel?.msg, resources.getString(R.string.common_alert))
                }

                override fun onResponse(response: PackageEnvelope<VendorServiceReservation>?) {
                    hideProgress()
                    // A response without data only hides the progress; no step opens.
                    val reservation = response?.data ?: return
                    // The payment step reads the booking from the database by its id.
                    dbHelper.saveObjectToDB(reservation)
                    val intent = Intent(this@VendorServiceBookingDetailsStep1, VendorServiceBookingDetailsStep3::class.java)
                    intent.putExtra("VENDOR_SERVICE", bundle.getString("VENDOR_SERVICE"))
                    intent.putExtra("service_id", bundle.getString("service_id"))
                    intent.putExtra("vendor_service_reservation_id", reservation.id)
                    // Launched through resultLauncher, so the payment step's result returns to
                    // AmenityDetailsResultCallback.
                    resultLauncher.launch(intent)
                }
            })
    }

    /** The days, each a date over its TimePickerAdapter; one slot is selected across them. */
    private inner class DaysAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), TimePickerAdapter.OnTimeSlotSelectedListener {
        /**
         * Clears and redraws every day, so at most the newly tapped slot can remain selected
         * across the week.
         */
        override fun onTimeSlotSelected() = days.forEach { it.selectedItemPosition.clear(); it.notifyDataSetChanged() }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_booking_day, parent, false)) {}

        override fun getItemCount() = days.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Every day has nine slots, so data[0] exists; its date labels the row.
            holder.itemView.findViewById<TextView>(R.id.tvDay).text = days[position].data[0].date
            holder.itemView.findViewById<RecyclerView>(R.id.rvSlots).adapter = days[position]
        }
    }
}
