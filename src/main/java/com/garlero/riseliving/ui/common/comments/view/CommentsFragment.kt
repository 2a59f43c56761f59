/*
 * Shows a paged list of comments for one content and service id pair, and lets the user add, retry
 * and delete comments in place. Pages are requested through CommentListViewModel, and the shared
 * LiveData delivers each response to commentListObserver, which localises keyed system messages
 * and appends the page. New comments arrive from the activity-scoped CommentSharedViewModel as
 * text, image paths or document paths. They are inserted at once, before any loading row, then
 * posted, and commentPostObserver later swaps in the server copy or marks the row failed. The
 * shared view model also carries reload requests into the fragment and receives the updated
 * comment count.
 */
package com.garlero.riseliving.ui.common.comments.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.common.comments.listener.CommentClickListener
import com.garlero.riseliving.ui.common.comments.model.CommentData
import com.garlero.riseliving.ui.common.comments.model.CommentListResponse
import com.garlero.riseliving.ui.common.comments.model.CommentPostRequest
import com.garlero.riseliving.ui.common.comments.model.CommentPostResponse
import com.garlero.riseliving.ui.common.comments.model.CommentsListRequest
import com.garlero.riseliving.ui.common.comments.view.adapter.CommentsListAdapter
import com.garlero.riseliving.ui.common.comments.viewModel.CommentListViewModel
import com.garlero.riseliving.ui.common.comments.viewModel.CommentSharedViewModel
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import timber.log.Timber

class CommentsFragment : BaseFragmentWithScrollRecyclerView() {

    /**
     * Read from the arguments in onCreateView and copied into every list and post request.
     */
    private var contentId: String? = null
    private var serviceId: String? = null
    /**
     * The adapter is handed this exact list instance in initAdapter, so later changes must mutate
     * it in place rather than reassign it.
     */
    var commentList = arrayListOf<CommentData>()
    private var commentListViewModel: CommentListViewModel? = null
    /**
     * These defaults only apply when there are no arguments, because Bundle.getBoolean returns
     * false for a missing key.
     */
    private var isProfileImageRequired = true
    private var isTimeRequired = true
    private var isThemeRequired = false
    private var isDocumentRequired = false
    /**
     * Unique ids of every comment posted from this fragment, used as request tags so onDetach can
     * cancel them.
     */
    private val commentPostTagList = arrayListOf<String>()
    /**
     * Activity-scoped, so it is shared with whichever screen composes comments and shows the
     * count.
     */
    private var commentSharedViewModel: CommentSharedViewModel? = null

    companion object {

        /**
         * Stores every option under a fixed key that onCreateView reads back, so the two places
         * must use matching key strings.
         */
        fun newInstance(
                contentId: String,
                serviceId: String,
                isProfileImageRequired: Boolean = true,
                isTimeRequired: Boolean = true,
                isThemeRequired: Boolean = false,
                isDocumentRequired: Boolean = false
                        ): CommentsFragment {
            val fragment = CommentsFragment()
            val bundle = Bundle()
            bundle.putString("CONTENT_ID", contentId)
            bundle.putString("service_id", serviceId)
            bundle.putBoolean("IS_COMMENT_PROFILE_IMAGE_REQUIRED", isProfileImageRequired)
            bundle.putBoolean("IS_COMMENT_TIME_REQUIRED", isTimeRequired)
            bundle.putBoolean("IS_THEME_REQUIRED", isThemeRequired)
            bundle.putBoolean("IS_DOCUMENT_REQUIRED", isDocumentRequired)
            fragment.arguments = bundle
            return fragment
        }
    }

    // init view model and views
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
                             ): View? {
        // Scoped to this fragment, so the list and post LiveData go away with it.
        commentListViewModel = ViewModelProvider(this).get(CommentListViewModel::class.java)
        activity?.let {
            // Left null when there is no activity, which turns every shared-model call below into
            // a no-op.
            commentSharedViewModel = ViewModelProvider(it).get(CommentSharedViewModel::class.java)
        }

        // init top data
        arguments?.let {
            contentId = it.getString("CONTENT_ID")
            serviceId = it.getString("service_id")
            isProfileImageRequired = it.getBoolean("IS_COMMENT_PROFILE_IMAGE_REQUIRED")
            isTimeRequired = it.getBoolean("IS_COMMENT_TIME_REQUIRED")
            isThemeRequired = it.getBoolean("IS_THEME_REQUIRED")
            isDocumentRequired = it.getBoolean("IS_DOCUMENT_REQUIRED")
        }
        return inflater.inflate(R.layout.fragment_comments, container, false)
    }

    override fun onDetach() {
        super.onDetach()

        // Cancels every post this fragment started, including ones that already finished, since
        // ids are never removed from the tag list.
        commentListViewModel?.cancelRequest(commentPostTagList)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Loading data...
        loadingItem.showLoading = true
        observeOnCommentPost()
        observeOnCommentPostWithImages()
        observeOnCommentPostWithDocument()

        // A reload puts paging back to its first state: last page off, page count 1 so the next
        // response clears the list, and page index 0 requested.
        commentSharedViewModel?.mutableReloadCommentList?.observe(viewLifecycleOwner, { reload ->
            if (reload!!) {
                setLastPage(false)
                setNumberOfPages(1)
                getListData(0)
            }
        })
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        // A vertical, non-reversed linear layout, using the project's wrap-content variant of the
        // manager.
        return WrapContentLinearLayoutManager(activity, RecyclerView.VERTICAL, false)
    }

    override fun isLoadMoreInProgress(): Boolean {
        // The list is treated as loading more only when its tail row is the loader, which is how
        // the other insert paths know to keep new rows above it.
        return commentList.isNotEmpty() && commentList.last().showLoading!!
    }

    override fun addLoaderInList() {
        // keep a single loading item at the tail
        commentList.removeAll { it.showLoading }
        // Removing every loader row first keeps at most one loader, and keeps it last, even if
        // this is called twice.
        commentList.add(loadingItem)
    }

    /**
     * @return list size
     */
    override fun getDataListSize(): Int {
        return commentList.size
    }

    override fun getListData(page: Int) {
        Timber.d("getListData, page: $page")
        // Page numbers start at 0, and the content and service ids travel with every page request.
        commentListViewModel?.init(
                CommentsListRequest().apply {
                    this.pageNumber = page
                    this.contentId = this@CommentsFragment.contentId
                    this.serviceId = this@CommentsFragment.serviceId
                })
        // Registers the same observer object each time, so one observer handles every page's
        // response.
        commentListViewModel?.commentList?.observe(viewLifecycleOwner, commentListObserver)
    }

    /**
     * Handles a page response. It drops the tail loader, shows an error if the response has an
     * error message or no list, and otherwise localises system messages, updates the paging state
     * and appends the rows.
     */
    private val commentListObserver = Observer<CommentListResponse> { response ->
        // hide loading
        if (commentList.isNotEmpty()) {
            val commentData = commentList.last()
            if (commentData.showLoading!!) {
                // Removes only the last row and only if it is the loader, so real comments at the
                // tail are untouched.
                commentList.removeAt(commentList.size - 1)
                recyclerViewAdapter?.notifyDataSetChanged()
            }
        }
        // Called before the result is checked, so a failed page also ends the loading state.
        onContentLoadEnd()

        val likesDataList = response.commentsList

        if (response.errorMessage?.isNotEmpty() == true || (likesDataList == null)) {
            displayError(response.errorMessage)
        } else {
            // map runs only for its side effect on each item's commentMessage, and its returned
            // list is discarded.
            likesDataList.map {
                it.messageKey?.let { messageKey ->
                    /* Dynamic Char and Translation update first*/
                    val messageDynamicChars = it.messageDynamicChars
                    val messageDynamicTranslationList = it.messageDynamicTranslationList
                    // Called before the placeholders are read, so the format arguments below come
                    // from the list as this utility leaves it.
                    Utils.fetchUpdatedDynamicChars(messageDynamicChars, messageDynamicTranslationList)
                    // The key is lowercased with the app's locale before matching. Each case fills
                    // its string resource with the first one to four dynamic values in order, and
                    // any other key, or a missing context, yields null.
                    val updatedString = when (messageKey.lowercase(LocaleHelper.getLocale())) {
                        "package_create_log_message" -> {
                            context?.resources?.getString(R.string.package_create_log_message,
                                    messageDynamicChars?.get(0),
                                    messageDynamicChars?.get(1),
                                    messageDynamicChars?.get(2))
                        }
                        "package_location_update_message" -> {
                            context?.resources?.getString(R.string.package_location_update_message,
                                    messageDynamicChars?.get(0),
                                    messageDynamicChars?.get(1),
                                    messageDynamicChars?.get(2),
                                    messageDynamicChars?.get(3))
                        }
                        "package_room_update_message" -> {
                            context?.resources?.getString(R.string.package_room_update_message,
                                    messageDynamicChars?.get(0))
                        }
                        "package_room_update_comment" -> {
                            context?.resources?.getString(R.string.package_room_update_comment,
                                    messageDynamicChars?.get(0))
                        }
                        "package_picked_by_resident" -> {
                            context?.resources?.getString(R.string.package_picked_by_resident,
                                    messageDynamicChars?.get(0),
                                    messageDynamicChars?.get(1),
                                    messageDynamicChars?.get(2))
                        }
                        "package_picked_by_staff" -> {
                            context?.resources?.getString(R.string.package_picked_by_staff,
                                    messageDynamicChars?.get(0),
                                    messageDynamicChars?.get(1),
                                    messageDynamicChars?.get(2),
                                    messageDynamicChars?.get(3))
                        }
                        "package_picked_up" -> {
                            context?.resources?.getString(R.string.package_picked_up,
                                    messageDynamicChars?.get(0),
                                    messageDynamicChars?.get(1),
                                    messageDynamicChars?.get(2),
                                    messageDynamicChars?.get(3))
                        }
                        "package_not_picked_up" -> {
                            context?.resources?.getString(R.string.package_not_picked_up,
                                    messageDynamicChars?.get(0),
                                    messageDynamicChars?.get(1),
                                    messageDynamicChars?.get(2))
                        }
                        else -> null
                    }
                    // Runs only for items that carry a messageKey, and for them it replaces
                    // commentMessage with the result above.
                    it.commentMessage = updatedString
                }
            }

            // A page with fewer than 10 rows marks the end. For example, a page of 7 sets last
            // page, while a page of exactly 10 leaves paging open.
            if (likesDataList.isEmpty() || (likesDataList.size < 10)) {
                setLastPage(true)
            }

            // The page counter is 1 only for the first response after creation or a reload, so
            // only that response replaces the list instead of appending.
            if (getNumberOfPages() == 1) {
                commentList.clear()
            }
            // Advanced on every successful response, so after the first page it reads 2.
            setNumberOfPages(getNumberOfPages() + 1)

            // add find data in list tail
            commentList.addAll(likesDataList)
            // The loader was already removed above, so the plain list size is the comment count
            // here.
            commentSharedViewModel?.mutableCommentCount?.postValue(commentList.size)

            recyclerViewAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * A single shared row whose showLoading flag marks it as the loader, found by identity and
     * flag in the checks above.
     */
    private val loadingItem = CommentData()

    override fun initAdapter() {
        // A fresh list is created so that the adapter and the fragment share the same instance
        // from here on.
        commentList = arrayListOf()
        recyclerViewAdapter = CommentsListAdapter(
                context,
                commentList,
                childFragmentManager,
                isProfileImageRequired,
                isTimeRequired,
                isThemeRequired,
                object : CommentClickListener {
                    override fun onRetryClick(position: Int) {
                        // Ignores positions that are stale after a delete or refresh.
                        if (position < 0 || position >= commentList.size) return
                        // Without a connection the row keeps its current status and nothing is
                        // sent.
                        if (false == checkInternetConnection()) return

                        val commentData = commentList[position]
                        // Resends the same CommentData, so its unique id, and thus its row, is
                        // reused for the new response.
                        postComment(commentData)
                        // Set after postComment has been called, to show the row as pending again.
                        commentData.setCommentStatus("PENDING")
                        // update UI
                        recyclerView?.post { recyclerViewAdapter?.notifyItemChanged(position) }
                    }

                    override fun onDeleteClick(position: Int) {
                        if (position < 0 || position >= commentList.size) return

                        // The row is only removed locally, and no delete request is sent from
                        // here.
                        commentList.removeAt(position)
                        recyclerViewAdapter?.notifyDataSetChanged()

                        // The count excludes the loader row, in case it is currently at the tail.
                        commentSharedViewModel?.mutableCommentCount?.postValue(commentList.count { it.showLoading != true })
                    }

                })
    }

    /**
     * Must run after the view exists, since it observes with viewLifecycleOwner. The two observer
     * methods that follow follow the same pattern.
     */
    fun observeOnCommentPost() {
        commentSharedViewModel?.mutableCommentPostLiveData?.observe(viewLifecycleOwner) {
            if (it != null) {
                addNewCommentInThread(it, null, null)
            }
        }
    }

    fun observeOnCommentPostWithImages() {
        commentSharedViewModel?.mutableCommentPostMediaLiveData?.observe(viewLifecycleOwner) {
            if (it != null) {
                addNewCommentInThread(null, it, null)
            }
        }
    }

    fun observeOnCommentPostWithDocument() {
        commentSharedViewModel?.mutableCommentPostDocumentLiveData?.observe(viewLifecycleOwner) {
            // Uses the project's isNullOrEmpty extension, so empty document lists are ignored as
            // well as null ones.
            if (!it.isNullOrEmpty()) {
                addNewCommentInThread(null, null, it)
            }
        }
    }

    /**
     * Exactly one of the three inputs is non-null for each caller in this file.
     */
    fun addNewCommentInThread(commentMessage: String? = null, commentImages: ArrayList<String>? = null, commentDocuments: ArrayList<String>? = null) {
        Timber.d("postComment, commentMessage: $commentMessage")
        CommentData().run {
            // Fills the new row from the three inputs with help from dataManager, before it is
            // shown and posted.
            setNewComment(dataManager, commentMessage, commentImages, commentDocuments)

            // update UI
            addCommentIntoLastPosition(this)
            // A full refresh, followed by a posted notifyItemChanged on the last index once layout
            // has settled.
            recyclerViewAdapter?.notifyDataSetChanged()
            recyclerView?.post {
                recyclerViewAdapter?.notifyItemChanged(commentList.size - 1)
            }
            // Posting happens after the row is visible, so the response can find it in the list by
            // index.
            postComment(this)
        }
    }

    /**
     * Builds a request from the row's message, unique id, image paths and, only when documents are
     * enabled, document paths, then sends it and observes the shared post LiveData.
     */
    fun postComment(commentData: CommentData) {
        CommentPostRequest().apply {
            setContentId(this@CommentsFragment.contentId)
            setServiceId(this@CommentsFragment.serviceId)
            commentPostData.message = commentData.commentMessage

            // The row's unique id doubles as the request id and the cancel tag, and without one
            // the post cannot be cancelled in onDetach.
            val requestId = commentData.commentPostUniqueId
            if (requestId != null) {
                setCommentPostUniqueId(requestId)
                commentPostTagList.add(requestId)
            }

            val commentImagesFilePathArrayList = ArrayList<String>()
            commentData.commentImagesFilePathsList?.let {
                for (str in it) {
                    commentImagesFilePathArrayList.add(str)
                }
            }
            // The image list is only set when at least one path was copied, so a text-only post
            // leaves it unset.
            if (!commentImagesFilePathArrayList.isNullOrEmpty()) {
                commentImagesList = commentImagesFilePathArrayList
            }

            // set document
            if (isDocumentRequired){
                val commentDocumentFilePathArrayList = ArrayList<String>()
                commentData.commentDocumentFilePathsList?.let {
                    for (str in it) {
                        commentDocumentFilePathArrayList.add(str)
                    }
                }
                if (!commentDocumentFilePathArrayList.isNullOrEmpty()) {
                    commentDocumentList = commentDocumentFilePathArrayList
                }
            }

            // Sent before the observer below is attached, and that observer receives the response
            // through the view model's LiveData.
            commentListViewModel?.postComment(this)
        }
        // Re-registers the same observer object each time, so repeated posts share one handler.
        commentListViewModel?.mutableCommentPostLiveData?.observe(viewLifecycleOwner, commentPostObserver)
    }

    /**
     * On success it replaces the matching row with the server copy, or appends that copy if no row
     * matches. On failure it marks the matching row FAILED, or shows the error if no row matches.
     */
    private val commentPostObserver = Observer<CommentPostResponse> { response ->
        // update UI
        if (response.commentsData != null
                && (response.errorMessage.isNullOrEmpty())) {

            // indexOf compares with CommentData equality, so the local row is found only if it
            // equals the returned object.
            val crntIndex = commentList.indexOf(response.commentsData!!)
            // check if post comment is remaining in local list
            if (crntIndex >= 0) {
                // replace currently posted comment into the list
                commentList[crntIndex] = response.commentsData!!
                recyclerView?.post { recyclerViewAdapter?.notifyItemChanged(crntIndex) }
            } else {
                // add in tail
                addCommentIntoLastPosition(response.commentsData)
                recyclerViewAdapter?.notifyDataSetChanged()
            }
        } else {
            // mark status as failed
            val commentData = CommentData().apply {
                // This probe carries only the unique id, so it finds the pending row only when
                // CommentData equality compares that id.
                commentPostUniqueId = response.commentPostUniqueId
            }
            val failedCommentIndex = commentList.indexOf(commentData)

            // check if post comment is remaining in local list
            if (failedCommentIndex >= 0) {
                // Marks the row FAILED instead of removing it, so its retry path in onRetryClick
                // can post it again.
                commentList[failedCommentIndex].setCommentStatus("FAILED")
                recyclerView?.post { recyclerViewAdapter?.notifyItemChanged(failedCommentIndex) }
            } else {
                // Shown only when there is no local row to mark, for example after the row was
                // deleted.
                displayError(response.errorMessage)
            }
        }
    }

    /**
     * Inserts a row just above the loader if one is at the tail, otherwise at the end, then
     * publishes the count.
     */
    fun addCommentIntoLastPosition(commentData: CommentData?) {
        if (commentData == null) return
        // For example, with rows [a, b, loader] the size is 3 and the insert goes at 2, giving [a,
        // b, new, loader]. With no loader and 2 rows it goes at 2, and an empty list gives 0.
        val newCommentCrntPos =
                if (isLoadMoreInProgress()) commentList.size - 1 else if (commentList.isEmpty()) 0 else commentList.size
        commentList.add(newCommentCrntPos, commentData)
        // Counts every row except the loader, so the count is right even while the loader sits at
        // the tail.
        commentSharedViewModel?.mutableCommentCount?.postValue(commentList.count { it.showLoading != true })
    }

}
