/*
 * Builds a listing form whose category choices come from the categories the marketplace list
 * loaded into the activity-scoped filter view model. In edit mode it fills the form from the item
 * on mutableMarketPlaceItemForEdit and later writes the form back onto that same object; otherwise
 * it fills a new NewsFeedItem. Saving goes through a fragment-scoped NewsFeedViewModel, and on
 * success the saved item is handed to the activity-scoped MarketPlaceSharedViewModel, as a new
 * listing or as an edited list item plus a detail refresh, before the screen closes.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentAddMarketPlaceBinding
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.community.marketplace.MarketPlaceCategoryResult
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.community.filter.viewmodel.MarketPlaceFilterViewModel
import com.garlero.riseliving.ui.common.community.marketplaces.adapter.MarketPlaceCategoryAdapter
import com.garlero.riseliving.ui.common.community.marketplaces.viewmodel.MarketPlaceSharedViewModel
import com.garlero.riseliving.ui.common.community.newsfeed.viewmodel.NewsFeedViewModel

/**
 * Writes a marketplace listing (title, price, text and one of the categories the list loaded), or,
 * with isEdit, edits the listing the detail screen hands over in mutableMarketPlaceItemForEdit.
 * A new listing goes to the top of the list; an edit goes back to the list and the detail.
 */
class AddMarketPlaceFragment : BaseFragment() {

    private lateinit var binding: FragmentAddMarketPlaceBinding
    private val marketPlaceSharedViewModel: MarketPlaceSharedViewModel by activityViewModels()
    private val marketPlaceFilterViewModel: MarketPlaceFilterViewModel by activityViewModels()
    /**
     * Scoped to this fragment, so the save results observed here come only from this screen's own
     * request.
     */
    private val newsFeedViewModel: NewsFeedViewModel by viewModels()
    private var editedItem: NewsFeedItem? = null
    private var categoryId: String? = null

    companion object {
        fun newInstance(bundle: Bundle): AddMarketPlaceFragment =
            AddMarketPlaceFragment().apply { arguments = bundle }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentAddMarketPlaceBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Null entries are dropped; if the list has not loaded any categories, nothing can be
        // picked.
        val categories: List<MarketPlaceCategoryResult> = marketPlaceFilterViewModel.topPostType.filterNotNull()
        binding.rvCategory.layoutManager = LinearLayoutManager(context)
        binding.rvCategory.adapter = MarketPlaceCategoryAdapter(requireContext(), categories, object : OnItemClickListener {
            override fun onClick(position: Int) {
                // Positions outside the list are ignored.
                if (position in categories.indices) selectCategory(categories[position])
            }
        })
        if (arguments?.getBoolean("isEdit") == true) {
            marketPlaceSharedViewModel.mutableMarketPlaceItemForEdit.observe(viewLifecycleOwner) { item ->
                editedItem = item
                binding.etTitle.setText(item.title)
                binding.etPrice.setText(item.price)
                binding.etDescription.setText(item.description)
                // The stored category is chosen only if it is among the loaded ones; otherwise no
                // category shows as chosen.
                categories.find { it.id == item.marketPlaceCategoryId }?.let { selectCategory(it) }
            }
        }
        binding.btnSubmit.setOnClickListener { save() }
    }

    private fun selectCategory(category: MarketPlaceCategoryResult) {
        categoryId = category.id
        binding.tvCategory.text = category.title
    }

    private fun save() {
        val title = binding.etTitle.text.toString().trim()
        // The title is trimmed first, so a title of spaces only counts as missing.
        if (title.isEmpty()) { displayError(getString(R.string.community_title_required)); return }
        if (!checkInternetConnection()) return
        // Read once so the save request and its result handler agree on whether this is an edit.
        val edited = editedItem
        val item = edited ?: NewsFeedItem()
        item.title = title
        item.price = binding.etPrice.text.toString().trim()
        item.description = binding.etDescription.text.toString().trim()
        item.category = 3
        item.marketPlaceCategoryId = categoryId
        // Earlier observers are removed so repeated taps on Submit leave only one handler reacting
        // to each result.
        newsFeedViewModel.saveNewsFeedEvent.removeObservers(viewLifecycleOwner)
        newsFeedViewModel.saveNewsFeedEvent.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Loading -> showProgress()
                is Result.Success -> {
                    hideProgress()
                    val saved = result.data.data
                    // A success without a saved item posts nothing but still closes the screen.
                    if (saved != null && edited != null) {
                        marketPlaceSharedViewModel.mutableMarketPlaceEditedListItem.postValue(saved)
                        marketPlaceSharedViewModel.mutableSetMarketPlaceDetail.postValue(saved)
                    } else if (saved != null) {
                        marketPlaceSharedViewModel.mutableMarketPlaceItem.postValue(saved)
                    }
                    activity?.onBackPressed()
                }
                is Result.Failure -> {
                    hideProgress()
                    displayError(result.exception.message)
                }
            }
        }
        // The id is null for a new listing and the existing listing's id for an edit.
        newsFeedViewModel.saveNewsFeed(edited?.id, item)
    }
}
