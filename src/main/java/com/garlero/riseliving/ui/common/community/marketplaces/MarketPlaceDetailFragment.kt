/*
 * Shows one marketplace listing from service_id: the listing is requested on open, replaced
 * whenever the list or the edit screen posts one to mutableSetMarketPlaceDetail, and drawn by
 * setMarketPlaceDetails from marketPlaceDetailResponse. Viewers who are not the author get an
 * embedded seller comment screen; the author gets a menu whose delete result is announced to the
 * list through mutableMarketPlaceDeleteId before the screen closes. createChatSellerList and
 * updateSellerChatList keep the buyer conversations and their shown count.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.DialogNewsFeedActionBinding
import com.garlero.riseliving.databinding.FragmentMarketPlaceDetailBinding
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem
import com.garlero.riseliving.models.common.marketplace.MarketPlaceCommentData
import com.garlero.riseliving.ui.base.BaseFragmentWithComment
import com.garlero.riseliving.ui.common.comments.view.SellerCommentFragment
import com.garlero.riseliving.ui.common.community.marketplaces.viewmodel.MarketPlaceSharedViewModel
import com.garlero.riseliving.ui.common.community.newsfeed.viewmodel.NewsFeedViewModel
import com.garlero.riseliving.ui.util.ImageLoader

/**
 * One marketplace listing. The listing handed over by the list is shown at once and reloaded by
 * service_id; the author gets edit and delete in the menu, and the buyer conversations posted on
 * the seller comment screen are counted here.
 */
class MarketPlaceDetailFragment : BaseFragmentWithComment() {

    lateinit var binding: FragmentMarketPlaceDetailBinding
    val newsFeedViewModel: NewsFeedViewModel by viewModels()
    val marketPlaceSharedViewModel: MarketPlaceSharedViewModel by activityViewModels()

    var marketPlaceDetailResponse: NewsFeedItem? = null
    var marketPlaceId: String? = null
    private val sellerChatList = arrayListOf<MarketPlaceCommentData>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentMarketPlaceDetailBinding.inflate(inflater, container, false)
        // Read here, before onViewCreated, which uses it for the detail request and the delete
        // announcement.
        marketPlaceId = arguments?.getString("service_id")
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.ivBack.setOnClickListener { activity?.onBackPressed() }
        binding.ivMenu.setOnClickListener { showOptions() }

        val liveDataHandler = MarketPlaceDetailLiveDataHandler(this, 0)
        marketPlaceSharedViewModel.mutableSetMarketPlaceDetail.observe(viewLifecycleOwner, Observer { liveDataHandler(it) })
        val resultHandler = MarketPlaceDetailResultHandler(this)
        newsFeedViewModel.newsFeedDetailEvent.observe(viewLifecycleOwner, Observer { resultHandler(it) })
        val commentHandler = MarketPlaceDetailCommentHandler(this, 0)
        // The safe calls mean no conversation updates are observed when no shared comment view
        // model is available.
        commentSharedViewModel?.mutableMarketPlaceCommentData?.observe(viewLifecycleOwner, Observer { commentHandler(it) })
        newsFeedViewModel.deleteNewsFeedEvent.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Loading -> showProgress()
                is Result.Failure -> {
                    hideProgress()
                    displayError(result.exception.message ?: getString(R.string.common_something_went_wrong))
                }
                is Result.Success -> {
                    hideProgress()
                    // Posted only when the screen has a service_id; the list receives it as a
                    // one-time deletedMarketPlace event.
                    marketPlaceId?.let { marketPlaceSharedViewModel.mutableMarketPlaceDeleteId.postValue(it) }
                    displaySuccess(result.data.msg)
                    activity?.onBackPressed()
                }
            }
        }
        // Without a service_id no detail is requested.
        marketPlaceId?.let { newsFeedViewModel.getNewsFeedDetail(it) }
    }

    /** Edit and delete, for the author of the listing only. */
    private fun showOptions() {
        val context = context ?: return
        // Opens nothing unless the loaded listing's author id equals dataManager.userId.
        if (marketPlaceDetailResponse?.author?.id != dataManager.userId) return
        val dialogBinding = DialogNewsFeedActionBinding.inflate(LayoutInflater.from(context))
        val dialog = AlertDialog.Builder(context).setView(dialogBinding.root).create()
        dialogBinding.tvEdit.setOnClickListener(MarketPlaceEditClickListener(dialog, this))
        dialogBinding.tvDelete.setOnClickListener(MarketPlaceDetailClickListener(dialog, this, 0))
        dialogBinding.tvCancel.setOnClickListener { dialog.dismiss() }
        // A transparent window background lets only the dialog layout's own background show.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }

    /**
     * Returns without touching the views until a listing has been stored in
     * marketPlaceDetailResponse.
     */
    fun setMarketPlaceDetails() {
        val item = marketPlaceDetailResponse ?: return
        binding.tvToolbarTitle.text = item.title
        binding.tvTitle.text = item.title
        binding.tvPrice.text = item.price
        binding.tvUserName.text = item.author?.userDisplayName
        binding.tvDescription.text = item.description
        val image = item.images?.firstOrNull()
        // Only the first image is shown; the view is hidden when it is missing or empty.
        binding.ivImage.visibility = if (image.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (!image.isNullOrEmpty()) ImageLoader.loadImage(binding.ivImage, image, null)
        // INVISIBLE keeps the menu icon's space in the layout for non-authors, unlike GONE.
        binding.ivMenu.visibility = if (item.author?.id == dataManager.userId) View.VISIBLE else View.INVISIBLE
        // A buyer writes to the seller in their own thread under the listing.
        val buyer = item.author?.id != dataManager.userId
        binding.llCommentBox.visibility = if (buyer) View.VISIBLE else View.GONE
        // Checked first so repeated calls keep the existing comment screen instead of replacing
        // it; commitNow attaches it before this method returns.
        if (buyer && childFragmentManager.findFragmentById(R.id.fcComment) == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.fcComment, SellerCommentFragment.newInstance(item.id, "mrktplc", null)).commitNow()
        }
    }

    override fun scrollToView() {
        // Posted so the scroll runs after the pending layout pass, when the content's full height
        // is known.
        binding.nestedScroll.post { binding.nestedScroll.fullScroll(View.FOCUS_DOWN) }
    }

    /** The conversations with this one put in place of its older copy, or added at the end. */
    fun createChatSellerList(data: MarketPlaceCommentData): ArrayList<MarketPlaceCommentData> {
        // Works on a copy, so sellerChatList changes only through updateSellerChatList. Example:
        // with conversations A and B stored, data with B's id gives A and the new B; data with a
        // new id C gives A, B, C.
        val list = ArrayList(sellerChatList)
        val index = list.indexOfFirst { it.id == data.id }
        if (index >= 0) list[index] = data else list.add(data)
        return list
    }

    fun updateSellerChatList(list: ArrayList<MarketPlaceCommentData>) {
        sellerChatList.clear()
        sellerChatList.addAll(list)
        // Replaces the stored conversations and shows their count, for example 3 after storing A,
        // B and C.
        binding.tvSellerComments.text = getString(R.string.community_seller_threads, sellerChatList.size)
    }

    companion object {
        fun newInstance(bundle: Bundle): MarketPlaceDetailFragment {
            val fragment = MarketPlaceDetailFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
