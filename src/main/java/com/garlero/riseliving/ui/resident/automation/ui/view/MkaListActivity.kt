package com.garlero.riseliving.ui.resident.automation.ui.view

import android.os.Bundle
import androidx.activity.viewModels
import com.garlero.riseliving.databinding.ActivityMkaListBinding
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.automation.blubox.viewmodel.BluboxViewModel
import com.garlero.riseliving.ui.resident.automation.ui.viewModel.MkaViewModel
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

/** The resident's mobile keys (MKA): a card per key, which sets itself up and opens doors in range. */
class MkaListActivity : BaseActivity() {

    lateinit var binding: ActivityMkaListBinding
    var adapter: MkaListAdapter? = null
    private val bluboxViewModel: BluboxViewModel by viewModels()
    private val mkaViewModel: MkaViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMkaListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        adapter = MkaListAdapter(this, bluboxViewModel, mkaViewModel)
        binding.rvData.layoutManager = WrapContentLinearLayoutManager(this)
        binding.rvData.adapter = adapter
    }
}
