/*
 * Builds a flat list of category headings, each followed by its vendor rows, from the first page
 * of the concierge home, and refreshes the cart badge on every resume. onCreateView creates the
 * presenter and asks it for page 1. The presenter answers through the ConciergeHomeView callbacks:
 * onConciergeResponse rebuilds rows, and RowsAdapter decides how to draw each row by its type. The
 * binding exists only from onCreateView to onDestroyView, so the callbacks reach it through safe
 * calls.
 */
package com.garlero.riseliving.ui.resident.concierge.home.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.FragmentConciergeHomeBinding
import com.garlero.riseliving.models.resident.concierge.ConciergeVendor
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.concierge.cartManagement.CartManager
import com.garlero.riseliving.ui.resident.concierge.home.model.ConciergeHomePageResponse
import com.garlero.riseliving.ui.resident.concierge.home.presenter.ConciergeHomePresenterImpl
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.VendorServiceForBookingActivity
import com.google.gson.Gson

/**
 * The concierge tab: the property's service categories, each with its vendors (a vendor opens its
 * screen), and the cart badge, which CartManager shows only while this tab is the visible fragment
 * of the host.
 */
class ConciergeHomeFragment : BaseFragment(), ConciergeHomeView {

    /**
     * Nullable because onDestroyView clears it; a presenter answer that arrives after that leaves
     * the list untouched.
     */
    var binding: FragmentConciergeHomeBinding? = null
    // Category names (String) and their vendors (ConciergeVendor), in the order shown.
    private val rows = ArrayList<Any>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FragmentConciergeHomeBinding.inflate(inflater, container, false)
        binding = b
        b.rvCategories.layoutManager = LinearLayoutManager(requireContext())
        b.rvCategories.adapter = RowsAdapter()
        // Only page 1 is ever requested here, which is why removeLoadMoreLoader has nothing to
        // remove.
        ConciergeHomePresenterImpl(this).getConciergeHomePage(1)
        return b.root
    }

    override fun onResume() {
        super.onResume()
        val b = binding ?: return
        val activity = activity as? BaseActivity ?: return
        // A new CartManager asks for the product count each time the tab resumes, so the badge is
        // recounted whenever the tab comes back into view.
        CartManager(activity, getDataManager()).getCountOfProducts(b.clCart, b.tvCountProducts, b.pbCountProducts)
    }

    override fun removeLoadMoreLoader() = Unit

    override fun onLoadError() {
        (activity as? BaseActivity)?.handleError()
    }

    override fun onConciergeResponse(response: ConciergeHomePageResponse?) {
        rows.clear()
        // Example: "Spa" with vendors A and B, then "Dry cleaning" with none, gives rows "Spa", A,
        // B, "Dry cleaning". A null name gives an empty heading, and a null response leaves the
        // list empty.
        response?.conciergeHomeDataList?.forEach { category ->
            rows.add(category.name ?: "")
            category.vendors?.let { rows.addAll(it) }
        }
        // The whole list is rebuilt, so every row is redrawn.
        binding?.rvCategories?.adapter?.notifyDataSetChanged()
    }

    private inner class RowsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
            ) {}

        override fun getItemCount() = rows.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = rows[position]
            val text = holder.itemView.findViewById<TextView>(android.R.id.text1)
            // The row's type chooses its kind. Anything that is not a vendor is cast to String,
            // which holds because rows only ever receive names and vendors.
            if (row is ConciergeVendor) {
                text.text = row.name
                holder.itemView.setOnClickListener {
                    val intent = Intent(requireContext(), VendorServiceForBookingActivity::class.java)
                    // The vendor travels as Gson JSON under "VENDOR", so the booking screen must
                    // parse this same shape.
                    intent.putExtra("VENDOR", Gson().toJson(row))
                    startActivity(intent)
                }
            } else {
                text.text = row as String
                // A recycled holder may still carry a vendor's click, so headings clear it.
                holder.itemView.setOnClickListener(null)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
