/*
 * Loads a vendor's products, services and the resident's bookings of them into three lists.
 * onCreate resolves the vendor from the intent, wires the views, and then starts the product and
 * service requests together, so either may finish first. Bookings are requested only after the
 * service list has been stored. onResume then refreshes the cart badge and, once the services have
 * been shown, reloads the bookings, so a booking made on a later screen appears on return. The
 * binding and the vendor are shared by every callback.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.models.resident.concierge.VendorService
import com.garlero.riseliving.models.resident.concierge.VendorServiceReservation
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.bookedServices.BookedServicesAdapter
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails.VendorServiceBookingDetailsStep1
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.hourlyType.BookingVendorServiceHourlyActivity
import io.reactivex.disposables.CompositeDisposable
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.databinding.ActivityVendorServiceForBookingBinding
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.reservations.ReservationPageResponse
import com.garlero.riseliving.models.resident.concierge.Product
import com.garlero.riseliving.models.resident.concierge.ProductInCart
import com.garlero.riseliving.models.resident.concierge.Vendor
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.App
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.concierge.cartManagement.CartManager
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.productDetails.ProductDetailsActivity
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.productsList.ProductAdapter
import com.garlero.riseliving.ui.resident.events.addEvent.EventClickListener
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.questionsBinders.DropdownBinderClickListener
import com.google.gson.Gson
import retrofit2.Call

/**
 * A vendor whose services can be booked: its name, its about text (a dialog), its opening hours
 * (a section that folds), its products (a product opens its details), its services (a service
 * opens its booking), the resident's bookings of them and the cart badge.
 */
class VendorServiceForBookingActivity : BaseActivity() {

    /**
     * Inflated in onCreate before any request starts; every callback and onResume write through
     * it.
     */
    lateinit var binding: ActivityVendorServiceForBookingBinding
    /**
     * Null when neither extra resolves to a vendor; the requests then go out with a null id and
     * the name views get null text.
     */
    var vendor: Vendor? = null
    // False while the hours section is open.
    var hoursColapsed = false

    /**
     * The three layout managers are set here, before any callback can attach an adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVendorServiceForBookingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The vendor comes as JSON ("VENDOR") or by its stored id ("VENDOR_ID").
        vendor = if (intent.hasExtra("VENDOR")) {
            // Gson returns null for a null JSON string, so a "VENDOR" extra holding null leaves
            // vendor null.
            Gson().fromJson(intent.getStringExtra("VENDOR"), Vendor::class.java)
        } else {
            // The safe cast gives null when the stored object is missing or is not a Vendor.
            dbHelper.getObjectById(intent.getStringExtra("VENDOR_ID"), Vendor()) as? Vendor
        }
        binding.toolbar.title = vendor?.name
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.tvVendorName.text = vendor?.name
        binding.tvAbout.setOnClickListener(DropdownBinderClickListener(vendor, this, 1))
        binding.vendorHourLayout.llHeader.setOnClickListener(EventClickListener(this, 3))
        binding.rvProducts.layoutManager = LinearLayoutManager(this)
        binding.rvServices.layoutManager = LinearLayoutManager(this)
        binding.rvBookedServices.layoutManager = LinearLayoutManager(this)
        // Products and services load independently; neither waits for the other.
        loadProducts()
        loadServices()
    }

    /**
     * Fetches the first 50 services. On failure handleError runs and bookings are never requested;
     * rvServices keeps no adapter, so onResume does not retry them either.
     */
    private fun loadServices() {
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.getVendorServices(vendor?.id, 1, 50),
            object : OnCallbackListener<ReservationPageResponse<VendorService>> {
                override fun onFailure(call: Call<ReservationPageResponse<VendorService>>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    handleError()
                }

                override fun onResponse(response: ReservationPageResponse<VendorService>?) {
                    // A null response or data still yields an empty list, so the adapter is set
                    // and bookings still load.
                    val services = response?.data?.results ?: arrayListOf()
                    // The booked services show their service's name from the database.
                    dbHelper.saveArrayToDB(services)
                    binding.rvServices.adapter = ServicesAdapter(services)
                    // Called only after saveArrayToDB, so the services are stored before any
                    // booked row is bound.
                    loadBookedServices()
                }
            })
    }

    /**
     * Fetches the first 50 bookings. A failure is ignored, and any adapter from an earlier load
     * stays on screen.
     */
    private fun loadBookedServices() {
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.getVendorServiceReservations(vendor?.id, 1, 50),
            object : OnCallbackListener<ReservationPageResponse<VendorServiceReservation>> {
                override fun onFailure(call: Call<ReservationPageResponse<VendorServiceReservation>>?, errorModel: ErrorModel?, isRetryOption: Boolean) {}

                override fun onResponse(response: ReservationPageResponse<VendorServiceReservation>?) {
                    // A new adapter, with a new CompositeDisposable, replaces the old one on every
                    // reload.
                    binding.rvBookedServices.adapter = BookedServicesAdapter(this@VendorServiceForBookingActivity,
                        response?.data?.results ?: arrayListOf(), dbHelper, CompositeDisposable())
                }
            })
    }

    /**
     * Inner so that the click handler can reach vendor and startActivity.
     */
    private inner class ServicesAdapter(val services: List<VendorService>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * The platform's simple_list_item_1 row holds one TextView with id text1, which
         * onBindViewHolder fills.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
            ) {}

        override fun getItemCount() = services.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val service = services[position]
            holder.itemView.findViewById<TextView>(android.R.id.text1).text = service.name
            // Example: "PRICE_PER_DAY" opens BookingVendorServiceHourlyActivity; any other value,
            // null included, falls to the else branch and opens VendorServiceBookingDetailsStep1.
            holder.itemView.setOnClickListener {
                // An hourly or daily service is booked over a span, another one by its time slot.
                val screen = when (service.priceType) {
                    "PRICE_PER_HOUR", "PRICE_PER_DAY" -> BookingVendorServiceHourlyActivity::class.java
                    else -> VendorServiceBookingDetailsStep1::class.java
                }
                val intent = Intent(this@VendorServiceForBookingActivity, screen)
                // The service JSON spares step 1 a lookup; service_id and VENDOR_ID are the
                // fallbacks that step 1 uses for its database read and its server fetch.
                intent.putExtra("VENDOR_SERVICE", Gson().toJson(service))
                intent.putExtra("service_id", service.id)
                intent.putExtra("VENDOR_ID", vendor?.id)
                startActivity(intent)
            }
        }
    }

    /**
     * Fetches the first 50 products and wraps each in a ProductInCart line so ProductAdapter can
     * show it.
     */
    private fun loadProducts() {
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.getVendorProducts(vendor?.id, 1, 50),
            object : OnCallbackListener<ReservationPageResponse<Product>> {
                override fun onFailure(call: Call<ReservationPageResponse<Product>>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    handleError()
                }

                override fun onResponse(response: ReservationPageResponse<Product>?) {
                    val products = response?.data?.results ?: arrayListOf()
                    val lines = products.map { ProductInCart().apply { productId = it.id; product = it } }
                    val adapter = ProductAdapter(this@VendorServiceForBookingActivity, this@VendorServiceForBookingActivity, lines, false)
                    adapter.setListener(object : ProductAdapter.AdapterListener {
                        override fun onClickItem(position: Int) {
                            val intent = Intent(this@VendorServiceForBookingActivity, ProductDetailsActivity::class.java)
                            intent.putExtra("PRODUCT", Gson().toJson(products[position]))
                            startActivity(intent)
                        }

                        // Swipes are ignored on this screen.
                        override fun onSwipeToToLeft(position: Int) = Unit
                    })
                    binding.rvProducts.adapter = adapter
                }
            })
    }

    /**
     * This also runs right after onCreate. At that point rvServices has no adapter yet, so
     * bookings are not requested twice on first start.
     */
    override fun onResume() {
        super.onResume()
        CartManager(this, dataManager).getCountOfProducts(binding.clCart, binding.tvCountProducts, binding.pbCountProducts)
        if (binding.rvServices.adapter != null) loadBookedServices()
    }
}
