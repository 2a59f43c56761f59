/*
 * Lets the user pick one of the locally stored units, narrowed by a typed number search. Loaded
 * units go into units; each new list or change of text rebuilds searchResult, which the adapter
 * shows by reference, and Done returns the first selected unit in searchResult. The unit list is
 * observed from a post on the RecyclerView, after its adapter is set.
 */
package com.garlero.riseliving.ui.staff.common.selectUnit.views

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.databinding.ActivitySelectUnitBinding
import com.garlero.riseliving.models.staff.UnitModel
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.schindler.ElevatorFragmentListener
import com.garlero.riseliving.ui.staff.common.selectUnit.viewModel.SelectUnitViewModel
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.RvItemClickSupport

/**
 * Picks one unit of the property, with a search by number. Done returns the picked unit as the
 * extras "unit_id" and "unit_number".
 */
class SelectUnitActivity : BaseActivity() {

    lateinit var binding: ActivitySelectUnitBinding
    var selectUnitViewModel: SelectUnitViewModel? = null
    private val units = ArrayList<UnitModel>()
    /**
     * SelectUnitAdapter holds this same list, so it is cleared and refilled in place and never
     * replaced.
     */
    val searchResult = ArrayList<UnitModel>()
    var adapter: SelectUnitAdapter? = null

    /**
     * The current search text is reapplied, so a query typed before the units arrive still filters
     * them.
     */
    val unitListObserver = Observer<List<UnitModel>> { list ->
        units.clear()
        units.addAll(list)
        search(binding.etSearchQuery.text.toString())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySelectUnitBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initUi()
    }

    override fun initUi() {
        selectUnitViewModel = ViewModelProvider(this)[SelectUnitViewModel::class.java]
        adapter = SelectUnitAdapter(searchResult)
        binding.rvUnits.layoutManager = LinearLayoutManager(this)
        binding.rvUnits.adapter = adapter
        RvItemClickSupport.addTo(binding.rvUnits).setOnItemClickListener(ElevatorFragmentListener(this))
        binding.etSearchQuery.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                search(s.toString())
            }
        })
        binding.ivClose.setOnClickListener { finish() }
        binding.btnDone.setOnClickListener {
            // Only units in the current search result count; with none selected no result is set
            // and the caller gets RESULT_CANCELED.
            searchResult.firstOrNull { it.isSelected }?.let { unit ->
                setResult(RESULT_OK, Intent().putExtra("unit_id", unit.id).putExtra("unit_number", unit.unitNumber))
            }
            finish()
        }
        // The cached units are observed once the list is laid out.
        binding.rvUnits.post { selectUnitViewModel?.getUnitListCache()?.observe(this, unitListObserver) }
    }

    private fun search(query: String) {
        searchResult.clear()
        // Case-insensitive substring match in the app locale; an empty query keeps every unit, and
        // a null number matches only an empty query. Example: query "1A" becomes "1a", which is
        // found in "101a", so unit "101A" stays.
        units.filterTo(searchResult) {
            it.unitNumber.orEmpty().lowercase(LocaleHelper.getAppLocale()).contains(query.lowercase(LocaleHelper.getAppLocale()))
        }
        adapter?.notifyDataSetChanged()
    }
}
