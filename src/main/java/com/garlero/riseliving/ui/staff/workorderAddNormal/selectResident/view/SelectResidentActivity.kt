package com.garlero.riseliving.ui.staff.workorderAddNormal.selectResident.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.databinding.ActivitySelectResidentBinding
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.staff.workorderAddNormal.selectResident.viewModel.SelectResidentViewModel

/**
 * Picks one resident of the property and unit given as the extras "property_id" and "unit_id" from a
 * searchable list. Subclasses say where the residents come from
 * ([getUsers]), which adapter shows them ([getAdapterInstance]) and what Next does
 * ([setOnNextButtonListener]); by default Next returns the chosen resident's id as "resident_id".
 */
open class SelectResidentActivity : BaseActivity() {

    lateinit var binding: ActivitySelectResidentBinding
    var adapter: ResidentsAdapter? = null
    private val selectResidentViewModel: SelectResidentViewModel by viewModels()
    val residentList = ArrayList<UserContact>()
    val searchResult = ArrayList<UserContact>()

    /** The id of the chosen resident; null until a row is tapped. */
    var id: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySelectResidentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initUi()
    }

    override fun initUi() {
        binding.ivBack.setOnClickListener { finish() }
        binding.btnNext.isEnabled = false
        getAdapterInstance()
        binding.rvResidents.layoutManager = LinearLayoutManager(this)
        binding.rvResidents.adapter = adapter
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                search(s?.toString().orEmpty())
            }
        })
        setOnNextButtonListener()
        getUsers()
    }

    open fun getAdapterInstance() {
        adapter = ResidentsAdapter(searchResult, this)
    }

    /** Fills the list with the residents of the given property and unit, as the server lists them. */
    open fun getUsers() {
        selectResidentViewModel.residentListEvent.observe(this) { result ->
            if (result is Result.Success) {
                residentList.clear()
                residentList.addAll(result.data.data?.results.orEmpty())
                search(binding.etSearch.text.toString())
            } else if (result is Result.Failure) {
                displayErrorSnackBar(result.exception.message)
            }
        }
        selectResidentViewModel.getResidentList(intent.getStringExtra("property_id"), intent.getStringExtra("unit_id"))
    }

    @SuppressLint("NotifyDataSetChanged")
    open fun search(query: String) {
        searchResult.clear()
        residentList.filterTo(searchResult) {
            it.userDisplayName.lowercase(LocaleHelper.getLocale()).contains(query.lowercase(LocaleHelper.getLocale()))
        }
        adapter?.notifyDataSetChanged()
    }

    open fun setOnNextButtonListener() {
        binding.btnNext.setOnClickListener {
            setResult(Activity.RESULT_OK, Intent().putExtra("resident_id", id))
            finish()
        }
    }

    /** A row was tapped: it becomes the chosen resident and Next is enabled. */
    @SuppressLint("NotifyDataSetChanged")
    fun onResidentSelected(contact: UserContact) {
        id = contact.id
        binding.btnNext.isEnabled = true
        adapter?.notifyDataSetChanged()
    }
}
