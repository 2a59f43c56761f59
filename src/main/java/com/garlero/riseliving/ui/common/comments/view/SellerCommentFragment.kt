/*
 * Shows a thread of marketplace comments in a paged list and posts new ones. New comments arrive
 * from a shared activity view model as text or file paths. Each is appended at once as a local row
 * and sent through NewsFeedViewModel, whose post-result event then replaces that row with the
 * server copy or marks it FAILED, matched by the item's unique post id. Thread loads fill
 * messageChatList, which the adapter shares by reference; a trailing item with view type 0 is the
 * load-more loader, so new comments go before it. The comment count and posted comment data are
 * pushed back to the shared view model.
 */
package com.garlero.riseliving.ui.common.comments.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.marketplace.ErrorCommentData
import com.garlero.riseliving.models.common.marketplace.MarketPlaceCommentData
import com.garlero.riseliving.models.common.marketplace.MarketPlaceMessageData
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.common.comments.listener.CommentClickListener
import com.garlero.riseliving.ui.common.comments.model.CommentPostRequest
import com.garlero.riseliving.ui.common.comments.view.adapter.SellerCommentAdapter
import com.garlero.riseliving.ui.common.comments.viewModel.CommentSharedViewModel
import com.garlero.riseliving.ui.common.community.newsfeed.viewmodel.NewsFeedViewModel
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

import timber.log.Timber

/**
 * Overrides the paging hooks of BaseFragmentWithScrollRecyclerView; isLastPage, numberOfPages,
 * recyclerView and recyclerViewAdapter come from that base class.
 */
class SellerCommentFragment : BaseFragmentWithScrollRecyclerView() {

    private var contentId: String? = null
    /**
     * Single shared loader row; onViewCreated sets its viewType to 0, and that value is how loader
     * rows are recognised and removed.
     */
    private val loadingItem = MarketPlaceMessageData()
    private val newsFeedViewModel by viewModels<NewsFeedViewModel>()
    private val commentSharedViewModel by activityViewModels<CommentSharedViewModel>()
    private var commentId: String? = null
    private var isProfileImageRequired: Boolean = true
    private var isTimeRequired: Boolean = true
    private var serviceId: String? = null

    /**
     * initAdapter replaces this list and hands the new instance to the adapter, so after that rows
     * must be changed in place for the adapter to see them.
     */
    var messageChatList: ArrayList<MarketPlaceMessageData> = arrayListOf()

    companion object {
        // Stores the arguments under the keys onCreateView reads; commentId is stored only when it
        // is non-null.
        fun newInstance(
            contentId: String,
            serviceId: String,
            commentId: String?,
            isProfileImageRequired: Boolean = true,
            isTimeRequired: Boolean = true
        ): SellerCommentFragment {
            val fragment =
                SellerCommentFragment()
            val args = Bundle()
            args.putString("CONTENT_ID", contentId)
            args.putString("service_id", serviceId)
            commentId?.let { args.putString("commentId", it) }
            args.putBoolean("IS_COMMENT_PROFILE_IMAGE_REQUIRED", isProfileImageRequired)
            args.putBoolean("IS_COMMENT_TIME_REQUIRED", isTimeRequired)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without arguments every field keeps its default: ids stay null and both flags stay true.
        if (arguments != null) {
            contentId = requireArguments().getString("CONTENT_ID")
            serviceId = requireArguments().getString("service_id")
            // The key is absent when newInstance got a null commentId, so commentId then stays
            // null.
            if (requireArguments().containsKey("commentId")) {
                commentId = requireArguments().getString("commentId")
            }
            // getBoolean falls back to false, not to the field's default of true, when the key is
            // missing.
            isProfileImageRequired =
                requireArguments().getBoolean("IS_COMMENT_PROFILE_IMAGE_REQUIRED")
            isTimeRequired = requireArguments().getBoolean("IS_COMMENT_TIME_REQUIRED")
        }
        return inflater.inflate(R.layout.fragment_comments, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Marks the loader row; isLoadMoreInProgress and the thread-load handler both look for
        // viewType 0.
        loadingItem.viewType = 0

        // Text comments from the shared view model are appended to the list and posted.
        commentSharedViewModel.mutableCommentPostLiveData.observe(viewLifecycleOwner) { commentMessage ->
            addNewCommentInThread(commentMessage)
        }

        // Media comments arrive as file paths with no text and follow the same append-and-post
        // path.
        commentSharedViewModel.mutableCommentPostMediaLiveData.observe(viewLifecycleOwner) { commentMessageFilePaths ->
            addNewCommentInThread(null, commentMessageFilePaths)
        }

        newsFeedViewModel.marketPlaceSellerThreadListEvent.observe(viewLifecycleOwner) { event ->
            // Remove the load more loader item
            messageChatList.removeAll { it.viewType == 0 }
            // The list is redrawn only when rows remain after the loader is removed.
            if (messageChatList.isNotEmpty()) {
                recyclerViewAdapter?.notifyDataSetChanged()
            }
            // Loading is ended before the result is examined, so a failure ends it too.
            onContentLoadEnd()
            when (event) {
                is Result.Failure -> displayError(event.exception.message ?: context?.resources?.getString(R.string.common_something_went_wrong))

                is Result.Success -> {
                    // Only the first entry of dataList is read; its groupCommentList holds the
                    // thread's comments.
                    val commentList = event.data.dataList
                    if (commentList.isNullOrEmpty().not()) {
                        commentList?.let {
                            val mentionData = it[0]
                            val marketPlaceSellerCommentData = mentionData.groupCommentList
                            marketPlaceSellerCommentData?.let { sellerCommentList ->
                                if (sellerCommentList.isEmpty() || sellerCommentList.size < 20) {
                                    isLastPage = true
                                }
                                isLastPage = true
                                val sellerCommentSize = sellerCommentList.size
                                // Each comment is appended and announced on its own; for example,
                                // three comments added to a list of 5 rows notify positions 5, 6
                                // and 7.
                                for (i in 0 until sellerCommentSize) {
                                    val queryMessage = createMessageItem(sellerCommentList[i])
                                    messageChatList.add(queryMessage)
                                    recyclerViewAdapter?.notifyItemInserted(messageChatList.size - 1)
                                }
                                // One more page is counted whenever a comment list was present,
                                // even an empty one.
                                numberOfPages += 1
                            }
                        }
                    }
                }
                else -> {}
            }
        }

        newsFeedViewModel.marketPlacePlacePostCommentEvent.observe(viewLifecycleOwner) { event ->
            when (event) {
                is Result.Failure -> {
                    // Probe item carrying only the failed post's unique id; indexOf compares items
                    // through MarketPlaceMessageData's equals to find the pending row.
                    val createRequestItem = MarketPlaceMessageData()
                    createRequestItem.commentPostUniqueId = (event.exception as? ErrorCommentData)?.commentPostUniqueId
                    val messageIndex = messageChatList.indexOf(createRequestItem)
                    if (messageIndex >= 0 && messageIndex < messageChatList.size) {
                        // Marks the row FAILED; onRetryClick can later resend it and set it back
                        // to PENDING.
                        messageChatList[messageIndex].commentStatus = "FAILED"
                        recyclerView?.post { recyclerViewAdapter?.notifyItemChanged(messageIndex) }
                    } else {
                        // When no row matches, the failure is shown as an error message instead.
                        val exceptionData = (event.exception as? ErrorCommentData)
                        displayError(
                            exceptionData?.message ?: context?.resources?.getString(R.string.common_something_went_wrong)
                        )
                    }
                }

                is Result.Success -> {
                    event.data.commentData?.let { commentData ->
                        val marketPlaceSellerCommentList = commentData.groupCommentList
                        if (marketPlaceSellerCommentList.isNullOrEmpty().not()) {
                            marketPlaceSellerCommentList?.let { groupCommentList ->
                                val messageItem = createMessageItem(groupCommentList[0])
                                val messageIndex = messageChatList.indexOf(messageItem)
                                if (messageIndex >= 0 && messageIndex < messageChatList.size) {
                                    messageChatList[messageIndex] = messageItem
                                    recyclerView?.post { recyclerViewAdapter?.notifyItemChanged(messageIndex) }
                                } else {
                                    // With no matching row, the comment is added at the end,
                                    // before the loader if one is showing.
                                    addCommentIntoLastPosition(messageItem)
                                    recyclerViewAdapter?.notifyDataSetChanged()
                                }
                                // Forwards the posted comment data to the activity-scoped view
                                // model for its other observers.
                                commentSharedViewModel.mutableMarketPlaceCommentData.postValue(event.data.commentData)
                            }
                        }
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * The size includes a trailing loader row when one is present.
     */
    override fun getDataListSize(): Int {
        return messageChatList.size
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return WrapContentLinearLayoutManager(activity)
    }

    /**
     * The page number is only logged; each call requests the whole thread by contentId and
     * commentId, and nothing happens when contentId is null.
     */
    override fun getListData(page: Int) {
        Timber.d("getListData, page: $page")
        contentId?.let {
            newsFeedViewModel.getMarketPlaceComment(it, commentId)
        }
    }

    override fun initAdapter() {
        // A fresh list for each adapter; the adapter receives this exact instance.
        messageChatList = arrayListOf()
        // No adapter is created while the fragment has no context.
        context?.let {
            recyclerViewAdapter = SellerCommentAdapter(
                it,
                messageChatList,
                childFragmentManager,
                isProfileImageRequired,
                isTimeRequired,
                object : CommentClickListener {
                    override fun onDeleteClick(messageIndex: Int) {
                        // Out-of-range indexes are ignored.
                        if (messageIndex >= 0 && messageIndex < messageChatList.size) {
                            messageChatList.removeAt(messageIndex)
                            recyclerViewAdapter?.notifyDataSetChanged()
                        }
                    }

                    override fun onRetryClick(messageIndex: Int) {
                        if (messageIndex >= 0 && messageIndex < messageChatList.size) {
                            // Retry happens only when connected; otherwise the row stays FAILED.
                            if (checkInternetConnection()) {
                                val requestItem = messageChatList[messageIndex]
                                // Reposting keeps the row's commentPostUniqueId, so the result
                                // event updates this same row.
                                postComment(requestItem)
                                requestItem.commentStatus = "PENDING"
                                recyclerView?.post { recyclerViewAdapter?.notifyItemChanged(messageIndex) }
                            }
                        }
                    }
                })
        }
    }

    /*
    * Adds a new comment to the list and posts it
    * */
    private fun addNewCommentInThread(commentMessage: String? = null, commentMessageFilePaths: ArrayList<String>? = null) {
        Timber.d("postComment, commentMessage: $commentMessage")

        val newRequestItem = MarketPlaceMessageData()
        // The item is filled from dataManager and the message or file paths before it is listed.
        newRequestItem.setNewComment(dataManager, commentMessage, commentMessageFilePaths)
        addCommentIntoLastPosition(newRequestItem)
        recyclerViewAdapter?.notifyDataSetChanged()

        // The scroll is posted so it runs after the new row is laid out; itemCount - 1 is the last
        // row, which is the loader when one is showing.
        recyclerView?.post { recyclerView?.smoothScrollToPosition(recyclerViewAdapter!!.itemCount - 1) }
        // The comment is posted only after it is listed, so the result event can find its row by
        // unique id.
        postComment(newRequestItem)
    }

    /**
     * Add new comment in the end of the list
     * @param newCommentMessageItem The item which is going to add in the message list
     * */
    private fun addCommentIntoLastPosition(newCommentMessageItem: MarketPlaceMessageData) {
        // Chooses the insert index: before a trailing loader, otherwise at the end; for example,
        // [a, b, loader] gives 2, producing [a, b, new, loader].
        val itemAddPosition = when {
            isLoadMoreInProgress() -> messageChatList.size - 1
            // An empty list inserts at 0, which equals its size.
            messageChatList.isEmpty() -> 0
            else -> messageChatList.size
        }

        messageChatList.add(itemAddPosition, newCommentMessageItem)
        // The posted count is messageChatList.size after the insert.
        commentSharedViewModel.mutableCommentCount.postValue(messageChatList.size)
    }

    private fun postComment(requestItem: MarketPlaceMessageData) {
        val request = CommentPostRequest()
        request.contentId = contentId
        request.serviceId = serviceId

        // Comment fields go into the request's nested commentPostData, while contentId, serviceId
        // and the unique id are set on the request itself.
        val commentPostRequest = request.commentPostData
        commentPostRequest.commendId = commentId
        commentPostRequest.comment = requestItem.commentMessage
        // The unique id travels with the request so the post result can be matched to this row.
        requestItem.commentPostUniqueId?.let {
            request.commentPostUniqueId = it
        }

        // File paths are copied into a new list, and commentImagesList is set only when at least
        // one path exists.
        val images = arrayListOf<String>()
        requestItem.imagesFilePathsList?.forEach {
            images.add(it)
        }

        if (images.isNullOrEmpty().not()) {
            request.commentImagesList = images
        }
        newsFeedViewModel.postMarketPlaceComment(request)
    }

    /**
     * Turns a server comment into a row; a null comment gives an item with only default values.
     */
    private fun createMessageItem(comment: MarketPlaceCommentData.MarketPlaceGroupComment?): MarketPlaceMessageData {
        Timber.d("createMessageItem message ------ ${comment?.comment}")
        return MarketPlaceMessageData().apply {
            val message = comment?.comment
            message?.let { this.commentMessage = message }
            try {
                // Removes every camera emoji from the text; a null message stays null.
                this.commentMessage = this.commentMessage?.replace("📷", "")
            } catch (e: Exception) {
                e.printStackTrace()
            }

            this.username = comment?.user?.userDisplayName
            this.symbolsName = comment?.user?.symbolName
            comment?.user?.profileImg?.let { this.profileImage = it }

            context?.let { mContext ->
                comment?.created?.let { timestamp -> this.created = timestamp }
            }
            comment?.id?.let { this.commentId = it }
            comment?.commentPostUniqueId?.let { this.commentPostUniqueId = it }
            // userId and viewType are set only when the user id is non-null; otherwise viewType
            // keeps its default.
            comment?.user?.id.let {
                comment?.user?.id?.let { userIdString ->
                    this.userId = userIdString
                    // Comments of the current user use view type 2, all others 1
                    this.viewType = if (dataManager.userIdEqualsCurrentUser(userIdString))
                        2
                    else
                        1
                }
            }

            // Only the image URLs are kept, in server order; a null image list leaves
            // commentImagesList unset.
            comment?.imageList?.let { imagesList ->
                this.commentImagesList = arrayListOf()
                for (image in imagesList) {
                    this.commentImagesList?.add(image.url)
                }
            }
        }
    }

    /**
     * Appends the shared loader item unless the last row already is a loader, so it is not added
     * twice in a row.
     */
    override fun addLoaderInList() {
        if (isLoadMoreInProgress().not())
            messageChatList.add(loadingItem)
    }

    /**
     * True only when the last row has viewType 0; an empty list gives false.
     */
    override fun isLoadMoreInProgress(): Boolean {
        return if (messageChatList.isNullOrEmpty()) {
            false
        } else {
            messageChatList[messageChatList.size - 1].viewType == 0
        }
    }
}
