/*
 * Shows one order, picked by the id passed in from the full order list, together with the
 * resident's vendor service reservations. onCreate starts two independent requests. loadOrder
 * fills the header and the products list, and loadReservations fills the reservations list. Each
 * callback writes into its own backing list before notifying its adapter. Both adapters inflate
 * the same two-line platform row: the reservations adapter inherits that row creation and
 * overrides only counting and binding.
 */
package com.garlero.riseliving.ui.resident.concierge.orderHistoryList.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityOrderHistoryDetailsBinding
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.reservations.ReservationPageResponse
import com.garlero.riseliving.models.resident.concierge.OrderHistoryResponse
import com.garlero.riseliving.models.resident.concierge.ProductInCart
import com.garlero.riseliving.models.resident.concierge.VendorServiceReservation
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.community.marketplaces.adapter.ReservationDetailClickListener
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.TimeUtil
import retrofit2.Call
import java.util.TimeZone

/**
 * One order of the resident, given by its id in "service_id": its status and product lines; below
 * them the resident's booked services with their times, each opening its booking.
 */
class OrderHistoryDetailsActivity : BaseActivity() {

    private lateinit var binding: ActivityOrderHistoryDetailsBinding
    /**
     * These are the backing lists the inner adapters read by position. Each one changes only in a
     * response callback that is followed by notifyDataSetChanged.
     */
    private val products = ArrayList<ProductInCart>()
    private val reservations = ArrayList<VendorServiceReservation>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOrderHistoryDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.title = resources.getString(R.string.concierge_order_details)
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.rvProducts.layoutManager = LinearLayoutManager(this)
        binding.rvProducts.adapter = ProductsAdapter()
        binding.rvReservations.layoutManager = LinearLayoutManager(this)
        binding.rvReservations.adapter = ReservationsAdapter()
        // "service_id" carries the order id, which the list screen fills from its tapped row. Both
        // loads start at once, and neither waits for the other.
        loadOrder(intent.getStringExtra("service_id"))
        loadReservations()
    }

    private fun loadReservations() {
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.getVendorServiceReservations(null, 1, 50),
            object : OnCallbackListener<ReservationPageResponse<VendorServiceReservation>> {
                override fun onFailure(call: Call<ReservationPageResponse<VendorServiceReservation>>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    // No progress was shown for this request, so this failure path has nothing to
                    // hide.
                    handleError()
                }

                override fun onResponse(response: ReservationPageResponse<VendorServiceReservation>?) {
                    // This appends without clearing, which holds only because it runs once per
                    // onCreate. A null page or results list leaves the reservations empty.
                    response?.data?.results?.let { reservations.addAll(it) }
                    binding.rvReservations.adapter?.notifyDataSetChanged()
                }
            })
    }

    private fun loadOrder(orderId: String?) {
        showProgress()
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.getProducts(), object : OnCallbackListener<OrderHistoryResponse> {
            override fun onFailure(call: Call<OrderHistoryResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                handleError()
            }

            override fun onResponse(response: OrderHistoryResponse?) {
                hideProgress()
                // getProducts returns every order, and the one with the matching id is picked. A
                // null id or no match shows the not-found toast and leaves the screen empty.
                val order = response?.result?.firstOrNull { it.id == orderId }
                if (order == null) {
                    BaseUtil.showContentNotFoundToast(this@OrderHistoryDetailsActivity)
                    return
                }
                binding.tvOrderId.text = order.id
                binding.tvStatus.text = order.status
                // Clearing first makes a repeated load replace the lines instead of appending to
                // them.
                products.clear()
                order.products?.let { products.addAll(it) }
                binding.rvProducts.adapter?.notifyDataSetChanged()
            }
        })
    }

    /**
     * Each product gets a two-line row: its name, or the product id when the product object is
     * absent, then the quantity with the quantity abbreviation. The class is open so that
     * ReservationsAdapter can reuse the row creation.
     */
    private open inner class ProductsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
            ) {}

        override fun getItemCount() = products.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = products[position]
            holder.itemView.findViewById<TextView>(android.R.id.text1).text = item.product?.name ?: item.productId
            // For example, a quantity of 3 shows "3 " followed by the abbreviation string.
            holder.itemView.findViewById<TextView>(android.R.id.text2).text =
                item.quantity.toString() + " " + resources.getString(R.string.concierge_qty_abbreviation)
        }
    }

    /** A booked service with its time in the service's zone; a tap opens its booking. */
    private inner class ReservationsAdapter : ProductsAdapter() {
        override fun getItemCount() = reservations.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = reservations[position]
            // Uses the service's time zone name, or "UTC" when it is missing. java.util.TimeZone
            // turns an unknown name into GMT instead of failing.
            val zone = TimeZone.getTimeZone(item.conciergeService?.timezone?.name ?: "UTC")
            // Formats a server timestamp in that zone as weekday, month and day, followed by the
            // time pattern TimeUtil.getTimePostfix gives for this device.
            val time = { iso: String? ->
                TimeUtil.convertFormatToFormatWithTimezone(outputFormat = "EEE, MMMM d " + TimeUtil.getTimePostfix(this@OrderHistoryDetailsActivity), date = iso, targetTimeZone = zone)
            }
            holder.itemView.findViewById<TextView>(android.R.id.text1).text = item.conciergeService?.name
            holder.itemView.findViewById<TextView>(android.R.id.text2).text = time(item.timeFrom) + " -> " + time(item.timeTo)
            // The listener is set on every bind, so a recycled row always opens the booking now
            // bound to it.
            holder.itemView.setOnClickListener(ReservationDetailClickListener(item, this@OrderHistoryDetailsActivity))
        }
    }
}
