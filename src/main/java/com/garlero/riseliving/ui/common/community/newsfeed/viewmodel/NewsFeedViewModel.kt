/*
 * Wraps the community calls of ServerResidentAPI for the feed, post detail, poll and marketplace
 * screens. Each answer is exposed as read-only LiveData backed by a private MutableLiveData. The
 * detail, delete, save, poll and seller-thread calls go through enqueue. The like call, both list
 * calls, the categories and the comment post use their own callbacks, post no Loading, and report
 * errors through errorEvent or an ErrorCommentData. Every update uses postValue, so callbacks may
 * run on any thread. When several values are posted to one LiveData before the main thread runs,
 * observers receive only the last.
 */
package com.garlero.riseliving.ui.common.community.newsfeed.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.community.marketplace.MarketPlaceCategoryResponse
import com.garlero.riseliving.models.common.marketplace.ErrorCommentData
import com.garlero.riseliving.models.common.marketplace.MarketPlaceCommentListResponse
import com.garlero.riseliving.models.common.marketplace.MarketPlacePostCommentResponse
import com.garlero.riseliving.ui.common.comments.model.CommentPostRequest
import com.garlero.riseliving.models.common.community.newsfeed.CommunityPostDetailResponse
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedListResponse
import com.garlero.riseliving.models.common.community.polls.PollDetailResponse
import com.garlero.riseliving.models.resident.common.community.newsfeed.NewsFeedListRequest
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.common.UpdateLikePostRequest
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.network.apiHelper.exception.ApiException
import com.garlero.riseliving.ui.common.community.marketplaces.viewmodel.ContentEvent
import dagger.hilt.android.lifecycle.HiltViewModel
import retrofit2.Call
import javax.inject.Inject

/**
 * The community calls of the feed, detail, poll and marketplace screens. Each call reports through
 * its LiveData: Loading first, then Success with the response or Failure with an ApiException.
 */
@HiltViewModel
class NewsFeedViewModel @Inject constructor(
    private val serverResidentAPI: ServerResidentAPI
) : ViewModel() {

    /**
     * Answer to getNewsFeedDetail, read by the detail screen.
     */
    private val mutableNewsFeedDetailEvent = MutableLiveData<Result<CommunityPostDetailResponse>>()
    val newsFeedDetailEvent: LiveData<Result<CommunityPostDetailResponse>> get() = mutableNewsFeedDetailEvent

    /**
     * Holds only plain posts. Failures of the like call go to errorEvent instead.
     */
    private val mutableUpdateNewsFeedLikeEvent = MutableLiveData<NewsFeedItem>()
    /** The post as it is after a like or unlike. */
    val updateNewsFeedLikeEvent: LiveData<NewsFeedItem> get() = mutableUpdateNewsFeedLikeEvent

    /**
     * Read by the detail screen, which shows the msg of a Success.
     */
    private val mutableDeleteNewsFeedEvent = MutableLiveData<Result<CommunityPostDetailResponse>>()
    val deleteNewsFeedEvent: LiveData<Result<CommunityPostDetailResponse>> get() = mutableDeleteNewsFeedEvent

    /**
     * Shared by the like, list and category calls. The message is null when the ErrorModel or its
     * msg is null.
     */
    private val mutableErrorEvent = MutableLiveData<String?>()
    val errorEvent: LiveData<String?> get() = mutableErrorEvent

    fun getNewsFeedDetail(id: String) {
        enqueue(serverResidentAPI.getCommunityPostDetail(id), mutableNewsFeedDetailEvent)
    }

    fun updateLikeStatus(updateLikePostRequest: UpdateLikePostRequest) {
        // No Loading is posted, and a response without data posts nothing.
        ApiHelper.enqueueWithRetry(serverResidentAPI.updateLikeStatus(updateLikePostRequest),
            object : OnCallbackListener<CommunityPostDetailResponse> {
                override fun onResponse(response: CommunityPostDetailResponse?) {
                    response?.data?.let { mutableUpdateNewsFeedLikeEvent.postValue(it) }
                }

                override fun onFailure(call: Call<CommunityPostDetailResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    mutableErrorEvent.postValue(errorModel?.msg)
                }
            })
    }

    fun deleteNewsFeed(id: String?) {
        // A null id posts nothing, not even Loading.
        id ?: return
        enqueue(serverResidentAPI.deleteCommunityPost(id), mutableDeleteNewsFeedEvent)
    }

    private val mutableSaveNewsFeedEvent = MutableLiveData<Result<CommunityPostDetailResponse>>()
    /** A post written or edited on AddNewsFeedFragment, as stored. */
    val saveNewsFeedEvent: LiveData<Result<CommunityPostDetailResponse>> get() = mutableSaveNewsFeedEvent

    /** Creates the post, or with [id] updates that post. */
    fun saveNewsFeed(id: String?, item: NewsFeedItem) {
        // A null or empty id creates a post. Any other id, such as 42, updates that post.
        val call = if (id.isNullOrEmpty()) serverResidentAPI.createCommunityPost(item)
        else serverResidentAPI.updateCommunityPost(id, item)
        enqueue(call, mutableSaveNewsFeedEvent)
    }

    private val mutableNewsFeedListPostEvent = MutableLiveData<List<NewsFeedItem>?>()
    /** The posts of the last page asked for with getNewsFeedPostList. */
    val newsFeedListPostEvent: LiveData<List<NewsFeedItem>?> get() = mutableNewsFeedListPostEvent

    /** Asks for one page of posts; a failure is reported through errorEvent and an empty page. */
    fun getNewsFeedPostList(request: NewsFeedListRequest) {
        // Same request as getNewsFeedList, but only the results reach this LiveData, without the
        // count.
        ApiHelper.enqueueWithRetry(serverResidentAPI.getCommunityPostList(request),
            object : OnCallbackListener<NewsFeedListResponse> {
                override fun onResponse(response: NewsFeedListResponse?) {
                    // A missing body or a missing results list becomes an empty page, the same as
                    // a page with no posts.
                    mutableNewsFeedListPostEvent.postValue(response?.data?.results ?: emptyList())
                }

                override fun onFailure(call: Call<NewsFeedListResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    mutableErrorEvent.postValue(errorModel?.msg)
                    // Both values are posted, to two different LiveData, so the error message and
                    // the empty page each reach their own observers.
                    mutableNewsFeedListPostEvent.postValue(emptyList())
                }
            })
    }

    private val mutablePollDetailEvent = MutableLiveData<Result<PollDetailResponse>>()
    val pollDetailEvent: LiveData<Result<PollDetailResponse>> get() = mutablePollDetailEvent

    private val mutableSubmitPollEvent = MutableLiveData<Result<PollDetailResponse>>()
    /** The vote's answer: its message and the poll with the results. */
    val submitPollEvent: LiveData<Result<PollDetailResponse>> get() = mutableSubmitPollEvent

    fun getPollDetail(pollsId: String) {
        enqueue(serverResidentAPI.getPollDetail(pollsId), mutablePollDetailEvent)
    }

    /** Sends the chosen option ids, e.g. {"polls_option_ids": [id1, id2]}. */
    fun submitPoll(pollsId: String, submitPollRequest: Map<String, List<String?>>) {
        enqueue(serverResidentAPI.submitPoll(pollsId, submitPollRequest), mutableSubmitPollEvent)
    }

    /** One page of posts: the posts ([data]) and the number of posts the filters match ([meta]). */
    class ListPage(val data: List<NewsFeedItem>?, val meta: Int)

    private val mutableNewsFeedListEvent = MutableLiveData<ContentEvent<ListPage>>()
    /** The page asked for with getNewsFeedList (the marketplace grid); a failure gives an empty page. */
    val newsFeedListEvent: LiveData<ContentEvent<ListPage>> get() = mutableNewsFeedListEvent

    fun getNewsFeedList(request: NewsFeedListRequest) {
        ApiHelper.enqueueWithRetry(serverResidentAPI.getCommunityPostList(request),
            object : OnCallbackListener<NewsFeedListResponse> {
                override fun onResponse(response: NewsFeedListResponse?) {
                    // meta takes the server's count, not the size of this page: 10 results with
                    // count 37 give a ListPage of those 10 posts with meta 37. A missing count
                    // gives 0.
                    mutableNewsFeedListEvent.postValue(ContentEvent(ListPage(response?.data?.results ?: emptyList(), response?.data?.count ?: 0)))
                }

                override fun onFailure(call: Call<NewsFeedListResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    mutableErrorEvent.postValue(errorModel?.msg)
                    // A failure yields an empty page with meta 0, after the error message.
                    mutableNewsFeedListEvent.postValue(ContentEvent(ListPage(emptyList(), 0)))
                }
            })
    }

    private val mutableMarketPlaceCategoryListPostEvent = MutableLiveData<ContentEvent<MarketPlaceCategoryResponse>>()
    /** The marketplace categories of the property. */
    val marketPlaceCategoryListPostEvent: LiveData<ContentEvent<MarketPlaceCategoryResponse>> get() = mutableMarketPlaceCategoryListPostEvent

    fun getMarketPlaceCategory() {
        ApiHelper.enqueueWithRetry(serverResidentAPI.getMarketPlaceCategories(),
            object : OnCallbackListener<MarketPlaceCategoryResponse> {
                override fun onResponse(response: MarketPlaceCategoryResponse?) {
                    // A null body posts nothing here.
                    response?.let { mutableMarketPlaceCategoryListPostEvent.postValue(ContentEvent(it)) }
                }

                override fun onFailure(call: Call<MarketPlaceCategoryResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    mutableErrorEvent.postValue(errorModel?.msg)
                }
            })
    }

    private val mutableMarketPlaceSellerThreadListEvent = MutableLiveData<Result<MarketPlaceCommentListResponse>>()
    /** The user's thread(s) with the seller of a listing, asked with getMarketPlaceComment. */
    val marketPlaceSellerThreadListEvent: LiveData<Result<MarketPlaceCommentListResponse>> get() = mutableMarketPlaceSellerThreadListEvent

    fun getMarketPlaceComment(contentId: String, commentId: String?) {
        // commentId is passed on as is, null included.
        enqueue(serverResidentAPI.getMarketPlaceComments(contentId, commentId), mutableMarketPlaceSellerThreadListEvent)
    }

    private val mutableMarketPlacePlacePostCommentEvent = MutableLiveData<Result<MarketPlacePostCommentResponse>>()
    /** A posted seller comment, or an ErrorCommentData naming the comment that failed. */
    val marketPlacePlacePostCommentEvent: LiveData<Result<MarketPlacePostCommentResponse>> get() = mutableMarketPlacePlacePostCommentEvent

    fun postMarketPlaceComment(request: CommentPostRequest) {
        ApiHelper.enqueueWithRetry(serverResidentAPI.postMarketPlaceComment(request),
            object : OnCallbackListener<MarketPlacePostCommentResponse> {
                override fun onResponse(response: MarketPlacePostCommentResponse?) {
                    // Success is posted directly, without Loading, and a null body posts nothing.
                    response?.let { mutableMarketPlacePlacePostCommentEvent.postValue(Result.Success(it)) }
                }

                override fun onFailure(call: Call<MarketPlacePostCommentResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    // Built from the request held by this callback, since no response exists on
                    // failure.
                    mutableMarketPlacePlacePostCommentEvent.postValue(Result.Failure(ErrorCommentData(request.commentPostUniqueId, errorModel?.msg)))
                }
            })
    }

    /**
     * Posts Loading before the call is queued, so observers see it first. T : Any keeps Success
     * from holding a null body.
     */
    private fun <T : Any> enqueue(call: Call<T>, target: MutableLiveData<Result<T>>) {
        target.postValue(Result.Loading)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<T> {
            override fun onResponse(response: T?) {
                // A null body posts nothing, so Loading stays the last value.
                if (response != null) target.postValue(Result.Success(response))
            }

            override fun onFailure(call: Call<T>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                // A null ErrorModel is passed to ApiException as is.
                target.postValue(Result.Failure(ApiException(errorModel)))
            }
        })
    }
}
