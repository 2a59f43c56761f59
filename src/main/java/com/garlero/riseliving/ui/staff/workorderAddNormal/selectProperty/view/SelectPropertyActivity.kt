/*
 * Shows the staff user's properties as a single-choice list and returns the chosen one to the
 * caller. The list is read synchronously from SelectPropertyViewModel when the screen is built.
 * The selection lives in each item's isSelected flag rather than in the activity.
 */
package com.garlero.riseliving.ui.staff.workorderAddNormal.selectProperty.view

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.databinding.ActivitySelectPropertyBinding
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.user.AssociatedProperty
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.staff.workorderAddNormal.selectProperty.viewModel.SelectPropertyViewModel

/**
 * Picks one of the staff user's properties for a new work order. Next returns the picked property as the extra
 * "property_id".
 */
class SelectPropertyActivity : BaseActivity() {

    lateinit var binding: ActivitySelectPropertyBinding
    private val selectPropertyViewModel: SelectPropertyViewModel by viewModels()
    /**
     * The same list the adapter shows; selection is changed in place on its items.
     */
    private val properties = ArrayList<AssociatedProperty>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySelectPropertyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initUi()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initUi() {
        binding.ivBack.setOnClickListener { finish() }
        // On failure the list stays empty and only a snackbar explains why.
        when (val result = selectPropertyViewModel.getPropertyList()) {
            is Result.Success -> properties.addAll(result.data)
            is Result.Failure -> displayErrorSnackBar(result.exception.message)
            else -> {}
        }
        binding.rvProperties.layoutManager = LinearLayoutManager(this)
        // Only the tapped row ends up selected, so at most one item is selected. The whole list is
        // redrawn because both the old and new rows change.
        binding.rvProperties.adapter = PropertiesAdapter(properties) { position ->
            properties.forEachIndexed { index, property -> property.isSelected = index == position }
            binding.rvProperties.adapter?.notifyDataSetChanged()
        }
        binding.btnNext.setOnClickListener {
            // With no row selected no result is set, so the caller gets the default
            // RESULT_CANCELED and no "property_id".
            properties.firstOrNull { it.isSelected }?.let { setResult(RESULT_OK, Intent().putExtra("property_id", it.propertyId)) }
            finish()
        }
    }
}
