/*
 * The first step of booking a concierge vendor's service: the service's time slots of the next day;
 * a tapped slot is booked and the payment step opens. A payment step that finishes with RESULT_OK
 * closes this step as well.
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
import com.google.gson.Gson
import retrofit2.Call
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

open class VendorServiceBookingDetailsStep1 : BaseActivity() {

    lateinit var binding: ActivityVendorServicesForBookingDetailsStep1Binding
    var vendorService: VendorService? = null
    // The next day in the service's time zone, as "yyyy-MM-dd", and its hourly slots as "HH:mm".
    private var bookingDate = ""
    private val times = ArrayList<String>()

    val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), AmenityDetailsResultCallback(this, 1))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVendorServicesForBookingDetailsStep1Binding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.rvTimes.layoutManager = LinearLayoutManager(this)
        binding.rvTimes.adapter = TimesAdapter()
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
            ApiHelper.enqueueWithRetry(App.serverResidentAPI.getVendorServices(intent.getStringExtra("VENDOR_ID"), 1, 50),
                object : OnCallbackListener<ReservationPageResponse<VendorService>> {
                    override fun onFailure(call: Call<ReservationPageResponse<VendorService>>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                        handleError()
                    }

                    override fun onResponse(response: ReservationPageResponse<VendorService>?) {
                        vendorService = response?.data?.results?.firstOrNull { it.id == intent.getStringExtra("service_id") }
                        showService()
                    }
                })
        }
    }

    private fun zone(): TimeZone = TimeZone.getTimeZone(vendorService?.timezone?.name ?: "UTC")

    private fun showService() {
        binding.toolbar.title = vendorService?.name
        binding.tvServiceTitle.text = vendorService?.name
        val day = Calendar.getInstance(zone())
        day.add(Calendar.DAY_OF_MONTH, 1)
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        format.timeZone = zone()
        bookingDate = format.format(day.time)
        binding.tvDate.text = bookingDate
        times.clear()
        for (hour in 9..17) times.add(String.format(Locale.US, "%02d:00", hour))
        binding.rvTimes.adapter?.notifyDataSetChanged()
    }

    /**
     * Books the tapped slot (keys service_id, booking_date, booking_time, VENDOR_SERVICE) for an
     * hour and opens the payment step for the booking.
     */
    fun onTimeSlotClicked(bundle: Bundle) {
        val service = Gson().fromJson(bundle.getString("VENDOR_SERVICE"), VendorService::class.java) ?: vendorService
        val parse = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
        parse.timeZone = TimeZone.getTimeZone(service?.timezone?.name ?: "UTC")
        val from = parse.parse(bundle.getString("booking_date") + " " + bundle.getString("booking_time")) ?: return
        val iso = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        iso.timeZone = TimeZone.getTimeZone("UTC")
        val request = VendorServiceReservation().apply {
            conciergeServiceId = bundle.getString("service_id")
            timeFrom = iso.format(from)
            timeTo = iso.format(from.time + 60 * 60 * 1000)
        }
        showProgress()
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.addVendorServiceReservation(request),
            object : OnCallbackListener<PackageEnvelope<VendorServiceReservation>> {
                override fun onFailure(call: Call<PackageEnvelope<VendorServiceReservation>>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    hideProgress()
                    showDialogAlert(errorModel?.error?.description ?: errorModel?.msg, resources.getString(R.string.common_alert))
                }

                override fun onResponse(response: PackageEnvelope<VendorServiceReservation>?) {
                    hideProgress()
                    val reservation = response?.data ?: return
                    // The payment step reads the booking from the database by its id.
                    dbHelper.saveObjectToDB(reservation)
                    val intent = Intent(this@VendorServiceBookingDetailsStep1, VendorServiceBookingDetailsStep3::class.java)
                    intent.putExtra("VENDOR_SERVICE", bundle.getString("VENDOR_SERVICE"))
                    intent.putExtra("service_id", bundle.getString("service_id"))
                    intent.putExtra("vendor_service_reservation_id", reservation.id)
                    resultLauncher.launch(intent)
                }
            })
    }

    private inner class TimesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
            ) {}

        override fun getItemCount() = times.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder.itemView.findViewById<TextView>(android.R.id.text1).text = times[position]
            holder.itemView.setOnClickListener {
                onTimeSlotClicked(Bundle().apply {
                    putString("service_id", vendorService?.id)
                    putString("booking_date", bookingDate)
                    putString("booking_time", times[holder.bindingAdapterPosition])
                    putString("VENDOR_SERVICE", Gson().toJson(vendorService))
                })
            }
        }
    }
}
