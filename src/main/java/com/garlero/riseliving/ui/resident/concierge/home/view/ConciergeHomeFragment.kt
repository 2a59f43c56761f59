package com.garlero.riseliving.ui.resident.concierge.home.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garlero.riseliving.databinding.FragmentConciergeHomeBinding
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.concierge.cartManagement.CartManager

/**
 * The concierge tab; it shows the cart badge, which CartManager shows only while this tab is the
 * visible fragment of the host.
 */
class ConciergeHomeFragment : BaseFragment() {

    var binding: FragmentConciergeHomeBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FragmentConciergeHomeBinding.inflate(inflater, container, false)
        binding = b
        return b.root
    }

    override fun onResume() {
        super.onResume()
        val b = binding ?: return
        val activity = activity as? BaseActivity ?: return
        CartManager(activity, getDataManager()).getCountOfProducts(b.clCart, b.tvCountProducts, b.pbCountProducts)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
