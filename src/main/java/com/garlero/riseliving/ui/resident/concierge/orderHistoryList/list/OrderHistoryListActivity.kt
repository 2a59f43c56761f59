/*
 * Lists every order returned by getProducts as a two-line row of id and status, and opens
 * OrderHistoryDetailsActivity for a tapped row. The order id travels in the "service_id" extra,
 * which the details screen uses to find that order again in its own fetch. items is the single
 * backing list: loadOrders refills it, and both the adapter and the click handler index into it.
 */
package com.garlero.riseliving.ui.resident.concierge.orderHistoryList.list

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityOrderHistoryListBinding
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.concierge.OrderHistoryItem
import com.garlero.riseliving.models.resident.concierge.OrderHistoryResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.concierge.orderHistoryList.details.OrderHistoryDetailsActivity
import com.garlero.riseliving.utils.RvItemClickSupport
import retrofit2.Call

/**
 * The resident's orders, one row each; tapping a row opens its details.
 */
class OrderHistoryListActivity : BaseActivity() {

    private lateinit var binding: ActivityOrderHistoryListBinding
    /**
     * This list is public and mutable, and the click handler and adapter both index into it, so it
     * should change only together with a notifyDataSetChanged.
     */
    val items = ArrayList<OrderHistoryItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOrderHistoryListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.title = resources.getString(R.string.user_my_orders)
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.rvOrders.layoutManager = LinearLayoutManager(this)
        binding.rvOrders.adapter = OrdersAdapter()
        RvItemClickSupport.addTo(binding.rvOrders).setOnItemClickListener { _, i, _ ->
            // Opens the details screen for the clicked order; positions outside items are ignored.
            if (i >= 0 && i < items.size) {
                startActivity(Intent(this, OrderHistoryDetailsActivity::class.java).putExtra("service_id", items[i].id))
            }
        }
        // Runs after the adapter and click handler are set up, so the first response already has
        // somewhere to render.
        loadOrders()
    }

    private fun loadOrders() {
        // The progress shown here is hidden on both the failure path and the response path.
        showProgress()
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.getProducts(), object : OnCallbackListener<OrderHistoryResponse> {
            override fun onFailure(call: Call<OrderHistoryResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                handleError()
            }

            override fun onResponse(response: OrderHistoryResponse?) {
                hideProgress()
                // Clearing before adding makes a reload replace the rows instead of duplicating
                // them. A null response or result leaves the list empty.
                items.clear()
                response?.result?.let { items.addAll(it) }
                binding.rvOrders.adapter?.notifyDataSetChanged()
            }
        })
    }

    /**
     * Rows use the platform's two-line list item: text1 is the order id and text2 its status.
     */
    private inner class OrdersAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
            ) {}

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            holder.itemView.findViewById<TextView>(android.R.id.text1).text = item.id
            holder.itemView.findViewById<TextView>(android.R.id.text2).text = item.status
        }
    }
}
