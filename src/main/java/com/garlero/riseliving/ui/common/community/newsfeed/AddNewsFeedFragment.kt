/*
 * Collects a title, a description and picked image uris, and sends them to the server as a new
 * post or as an update of a post received for editing. save() changes the received object in place
 * and passes its id, so NewsFeedViewModel.saveNewsFeed picks the update call instead of the create
 * call. The result observer is attached before the call starts. On success the stored post goes to
 * the shared view model, as an edit or as a new item, and the screen closes.
 */
package com.garlero.riseliving.ui.common.community.newsfeed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentAddNewsFeedBinding
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.ui.common.community.newsfeed.viewmodel.NewsFeedSharedViewModel
import com.garlero.riseliving.ui.common.community.newsfeed.viewmodel.NewsFeedViewModel
import io.realm.RealmList

/**
 * Writes a news feed post (title, text and picked photos), or, with isEdit, edits the post that the detail
 * screen hands over in mutableNewsFeedItemForEdit. A saved edit goes back to the list and the
 * detail through the shared view model.
 */
class AddNewsFeedFragment : BaseFragment() {

    private lateinit var binding: FragmentAddNewsFeedBinding
    private val newsFeedSharedViewModel: NewsFeedSharedViewModel by activityViewModels()
    private val newsFeedViewModel: NewsFeedViewModel by viewModels()
    /**
     * Stays null for a new post. Whether it is set when save() runs decides between create and
     * update.
     */
    private var editedItem: NewsFeedItem? = null
    /**
     * Uri strings in pick order. Every pick is kept here, even though ivPhoto shows only the
     * latest one.
     */
    private val pickedImages = arrayListOf<String>()

    /** A picked photo is shown under the text and sent with the post as its uri. */
    private val pickImageLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            pickedImages.add(uri.toString())
            binding.ivPhoto.setImageURI(uri)
            binding.ivPhoto.visibility = View.VISIBLE
        }
    }

    companion object {
        fun newInstance(bundle: Bundle): AddNewsFeedFragment =
            AddNewsFeedFragment().apply { arguments = bundle }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentAddNewsFeedBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments?.getBoolean("isEdit") == true) {
            // The shared LiveData delivers its current value as soon as this observer is attached.
            // Each later value refills the title and description and replaces any typed text.
            newsFeedSharedViewModel.mutableNewsFeedItemForEdit.observe(viewLifecycleOwner) { item ->
                editedItem = item
                binding.etTitle.setText(item.title)
                binding.etDescription.setText(item.description)
            }
        }
        binding.btnAddPhoto.setOnClickListener { pickImageLauncher.launch("image/*") }
        binding.btnSubmit.setOnClickListener { save() }
    }

    private fun save() {
        val title = binding.etTitle.text.toString().trim()
        // Only the title is required, and a title of only whitespace counts as empty. The
        // description may be blank.
        if (title.isEmpty()) { displayError(getString(R.string.community_title_required)); return }
        if (!checkInternetConnection()) return
        // Read once, so the success branch below judges edit or new by the item this save started
        // with.
        val edited = editedItem
        val item = edited ?: NewsFeedItem()
        item.title = title
        item.description = binding.etDescription.text.toString().trim()
        // Picked uris go to the end, and any copy of them already in the list is dropped: existing
        // [b, a] with picks [b, c] gives [a, b, c]. With no picks the images stay as they were.
        if (pickedImages.isNotEmpty()) item.images = RealmList<String>().apply { addAll(item.images.orEmpty().filterNot { it in pickedImages } + pickedImages) }
        // Dropping the previous observer first keeps repeated submits from stacking observers that
        // would each handle the same result and close the screen again.
        newsFeedViewModel.saveNewsFeedEvent.removeObservers(viewLifecycleOwner)
        newsFeedViewModel.saveNewsFeedEvent.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Loading -> showProgress()
                is Result.Success -> {
                    hideProgress()
                    val saved = result.data.data
                    // An edit goes to newsFeedEditedListItem, which the list and the detail match
                    // by id, and to mutableSetNewsFeedDetail. A new post goes to newsFeedItem.
                    // When the response carries no post, nothing is handed over, but the screen
                    // still closes.
                    if (saved != null && edited != null) {
                        newsFeedSharedViewModel.setNewsFeedEditedListItem(saved)
                        newsFeedSharedViewModel.mutableSetNewsFeedDetail.postValue(saved)
                    } else if (saved != null) {
                        newsFeedSharedViewModel.addNewsFeedItem(saved)
                    }
                    activity?.onBackPressed()
                }
                is Result.Failure -> {
                    hideProgress()
                    displayError(result.exception.message)
                }
            }
        }
        newsFeedViewModel.saveNewsFeed(edited?.id, item)
    }
}
