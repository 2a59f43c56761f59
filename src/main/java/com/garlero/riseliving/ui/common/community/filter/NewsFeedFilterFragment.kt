/*
 * Shows the filter options held by an activity-scoped view model as a list of rows, switches an
 * option on or off by flipping its isFilterVisible flag in place on the shared option objects, and
 * on Apply asks the view model to publish the chosen set before leaving. A subclass swaps the
 * options and the apply step by overriding filterOptions and applyFilters, so the same screen
 * serves another list.
 */
package com.garlero.riseliving.ui.common.community.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.FragmentNewsFeedFilterBinding
import com.garlero.riseliving.databinding.ItemNewsFeedFilterChipBinding
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.community.filter.viewmodel.NewsFeedFilterViewModel

/**
 * The news feed's filter screen: lists the options of NewsFeedFilterViewModel, a tap switches one
 * on or off (one sort option at most), and Apply publishes the chosen ones and goes back.
 */
open class NewsFeedFilterFragment : BaseFragment() {

    private lateinit var binding: FragmentNewsFeedFilterBinding
    private val newsFeedFilterViewModel: NewsFeedFilterViewModel by activityViewModels()

    /** The options shown; the marketplace filter offers its own. */
    protected open val filterOptions get() = newsFeedFilterViewModel.filterOptions

    protected open fun applyFilters() = newsFeedFilterViewModel.applyFilters()

    companion object {
        fun newInstance(bundle: Bundle) = NewsFeedFilterFragment().apply { arguments = bundle }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentNewsFeedFilterBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read once so the row count and the tap handlers below work on the same list object.
        val options = filterOptions
        binding.rvFilterOptions.layoutManager = LinearLayoutManager(context)
        binding.rvFilterOptions.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = options.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(ItemNewsFeedFilterChipBinding.inflate(layoutInflater, parent, false).root) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val row = ItemNewsFeedFilterChipBinding.bind(holder.itemView)
                val option = options[position]
                row.tvFilterTitle.text = option.filterTitle
                // A chosen option is drawn fully opaque, an unchosen one at half alpha.
                row.root.alpha = if (option.isFilterVisible) 1f else 0.5f
                row.root.setOnClickListener {
                    val on = !option.isFilterVisible
                    // Sort options are exclusive: switching on Oldest first while Newest first is
                    // on turns every sort option off, then the assignment below turns Oldest first
                    // back on; switching a sort off leaves no sort chosen.
                    if (on && option.filterType == "SORT_TYPE_FILTER") {
                        options.filter { it.filterType == "SORT_TYPE_FILTER" }.forEach { it.isFilterVisible = false }
                    }
                    option.isFilterVisible = on
                    // The whole list is redrawn because a sort tap may have changed other rows
                    // too.
                    notifyDataSetChanged()
                }
            }
        }
        binding.btnApply.setOnClickListener {
            // Publishing comes before going back so the list screen finds the new filters in the
            // same activity-scoped view model.
            applyFilters()
            activity?.onBackPressed()
        }
    }
}
