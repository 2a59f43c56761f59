package com.garlero.riseliving.ui.resident.concierge.vendorDetails.cartDetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityShoppingBasketBinding
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.concierge.OrderHistoryResponse
import com.garlero.riseliving.models.resident.concierge.ProductInCart
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.concierge.cartManagement.CartManager
import retrofit2.Call

/** The resident's open cart: the product lines of the first order, with their total. */
class CartActivity : BaseActivity() {

    lateinit var binding: ActivityShoppingBasketBinding
    val list = ArrayList<ProductInCart>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityShoppingBasketBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.title = resources.getString(R.string.concierge_cart)
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.rvProducts.layoutManager = LinearLayoutManager(this)
        binding.rvProducts.adapter = ProductsAdapter()
        loadCart()
    }

    private fun loadCart() {
        showProgress()
        ApiHelper.enqueueWithRetry(CartManager(this, dataManager).getProductsApiCall(), object : OnCallbackListener<OrderHistoryResponse> {
            override fun onFailure(call: Call<OrderHistoryResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                handleError()
            }

            override fun onResponse(response: OrderHistoryResponse?) {
                hideProgress()
                list.clear()
                // The first order is the open cart.
                response?.result?.firstOrNull()?.products?.let { list.addAll(it) }
                dataManager.setCartProductCount(list.sumOf { it.quantity ?: 0 })
                binding.rvProducts.adapter?.notifyDataSetChanged()
                val total = list.sumOf { (it.quantity ?: 0) * (it.product?.let { p -> (p.offerPrice ?: p.originalPrice)?.toDoubleOrNull() } ?: 0.0) }
                binding.tvTotal.text = resources.getString(R.string.concierge_total, String.format("%.2f", total))
            }
        })
    }

    private inner class ProductsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
            ) {}

        override fun getItemCount() = list.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = list[position]
            holder.itemView.findViewById<TextView>(android.R.id.text1).text = item.product?.name ?: item.productId
            holder.itemView.findViewById<TextView>(android.R.id.text2).text =
                item.quantity.toString() + " " + resources.getString(R.string.concierge_qty_abbreviation)
        }
    }
}
