/*
 * A dialog form of the unit picker: it loads the stored units, filters them by typed text or a
 * speech-recognition request, and hands the tapped unit to listener before dismissing. Loaded
 * units are kept in units; every new list or change of text rebuilds searchResult, which the
 * adapter shows by reference. A tap picks at once, with no Done step.
 */
package com.garlero.riseliving.ui.staff.common.selectUnit.views

import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.databinding.FragmentSelectUnitBinding
import com.garlero.riseliving.models.staff.UnitModel
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.ui.staff.common.selectUnit.viewModel.SelectUnitViewModel
import com.garlero.riseliving.ui.util.CommonSAFProviderCallback
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.RvItemClickSupport

/** A unit picker as a dialog, with a typed or spoken search; the picked unit goes to [listener]. */
class SelectUnitFragment : BaseDialogFragment() {

    interface Listener {
        fun onUnitSelected(unit: UnitModel)
    }

    var binding: FragmentSelectUnitBinding? = null
    var listener: Listener? = null
    private val selectUnitViewModel: SelectUnitViewModel by viewModels()
    private val units = ArrayList<UnitModel>()
    private val searchResult = ArrayList<UnitModel>()
    private var adapter: SelectUnitAdapter? = null
    /**
     * Registered while the fragment is constructed, as the Activity Result API requires this
     * before the fragment is created; the recognizer's result goes to the
     * CommonSAFProviderCallback given here.
     */
    private val voiceSearch = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), CommonSAFProviderCallback(this, 1))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentSelectUnitBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = SelectUnitAdapter(searchResult)
        binding?.rvUnits?.layoutManager = LinearLayoutManager(view.context)
        binding?.rvUnits?.adapter = adapter
        // The position is checked against searchResult, so a tap on a row whose data was just
        // replaced is ignored; with no listener set the dialog still closes.
        RvItemClickSupport.addTo(binding?.rvUnits).setOnItemClickListener { _, position, _ ->
            if (position in 0 until searchResult.size) {
                listener?.onUnitSelected(searchResult[position])
                dismiss()
            }
        }
        binding?.etSearchQuery?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                search(s.toString())
            }
        })
        binding?.ivVoiceSearch?.setOnClickListener {
            voiceSearch.launch(
                Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                    .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            )
        }
        // Observed with the view's lifecycle, so deliveries stop when the view is destroyed, and
        // the current text is reapplied so an earlier query still filters. When the view model
        // returns null nothing is observed and the list stays empty.
        selectUnitViewModel.getUnitListCache()?.observe(viewLifecycleOwner) { list ->
            units.clear()
            units.addAll(list)
            search(binding?.etSearchQuery?.text?.toString().orEmpty())
        }
    }

    fun search(query: String) {
        searchResult.clear()
        // Case-insensitive substring match in the app locale; an empty query keeps every unit.
        units.filterTo(searchResult) {
            it.unitNumber.orEmpty().lowercase(LocaleHelper.getAppLocale()).contains(query.lowercase(LocaleHelper.getAppLocale()))
        }
        adapter?.notifyDataSetChanged()
    }
}
