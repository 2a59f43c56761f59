package com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking

import android.os.Bundle
import com.garlero.riseliving.databinding.ActivityVendorServiceForBookingBinding
import com.garlero.riseliving.models.resident.concierge.Vendor
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.concierge.cartManagement.CartManager
import com.garlero.riseliving.ui.resident.events.addEvent.EventClickListener
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.questionsBinders.DropdownBinderClickListener
import com.google.gson.Gson

/**
 * A vendor whose services can be booked: its name, its about text (a dialog), its opening hours
 * (a section that folds) and the cart badge.
 */
class VendorServiceForBookingActivity : BaseActivity() {

    lateinit var binding: ActivityVendorServiceForBookingBinding
    var vendor: Vendor? = null
    // False while the hours section is open.
    var hoursColapsed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVendorServiceForBookingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The vendor comes as JSON ("VENDOR") or by its stored id ("VENDOR_ID").
        vendor = if (intent.hasExtra("VENDOR")) {
            Gson().fromJson(intent.getStringExtra("VENDOR"), Vendor::class.java)
        } else {
            dbHelper.getObjectById(intent.getStringExtra("VENDOR_ID"), Vendor()) as? Vendor
        }
        binding.toolbar.title = vendor?.name
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.tvVendorName.text = vendor?.name
        binding.tvAbout.setOnClickListener(DropdownBinderClickListener(vendor, this, 1))
        binding.vendorHourLayout.llHeader.setOnClickListener(EventClickListener(this, 3))
    }

    override fun onResume() {
        super.onResume()
        CartManager(this, dataManager).getCountOfProducts(binding.clCart, binding.tvCountProducts, binding.pbCountProducts)
    }
}
