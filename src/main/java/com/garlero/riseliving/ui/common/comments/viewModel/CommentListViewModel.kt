/*
 * Fetches one page of a content's comments at a time and posts new comments, turning every answer,
 * null body or failure into a value on commentList or mutableCommentPostLiveData, so observers
 * always hear that a request ended. Posts that carry a unique id are tracked in postCalls from the
 * moment they are sent until their callback runs, and cancelRequest cancels the ones still
 * tracked. The results carry that id back so a screen can tell which of several pending posts an
 * answer belongs to.
 */
package com.garlero.riseliving.ui.common.comments.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.common.comments.model.CommentListResponse
import com.garlero.riseliving.ui.common.comments.model.CommentPostRequest
import com.garlero.riseliving.ui.common.comments.model.CommentPostResponse
import com.garlero.riseliving.ui.common.comments.model.CommentsListRequest
import dagger.hilt.android.lifecycle.HiltViewModel
import retrofit2.Call
import javax.inject.Inject

/**
 * Loads a thread's comments page by page and posts new ones. Each post is kept under its unique
 * id until it is answered, so a screen that goes away can cancel the posts still in flight.
 */
@HiltViewModel
class CommentListViewModel @Inject constructor(
    private val serverAPI: ServerAPI
) : ViewModel() {

    val commentList = MutableLiveData<CommentListResponse>()
    val mutableCommentPostLiveData = MutableLiveData<CommentPostResponse>()
    /**
     * Holds only in-flight posts; each callback removes its entry, so an id found here is still
     * waiting for an answer.
     */
    private val postCalls = HashMap<String, Call<CommentPostResponse>>()

    /** Asks for the request's page (1 is the first, as the list counts them); the answer comes in commentList. */
    fun init(request: CommentsListRequest) {
        val call = serverAPI.getComments(request.serviceId, request.contentId, request.pageNumber, PAGE_SIZE)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<CommentListResponse> {
            override fun onResponse(response: CommentListResponse?) {
                // Values are set directly rather than posted, which LiveData allows only on the
                // main thread.
                commentList.value = response ?: CommentListResponse().apply { errorMessage = "" }
            }

            override fun onFailure(call: Call<CommentListResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                commentList.value = CommentListResponse().apply { errorMessage = errorModel?.msg ?: "" }
            }
        })
    }

    fun postComment(request: CommentPostRequest) {
        val uniqueId = request.commentPostUniqueId
        val call = serverAPI.postComment(request)
        // A post without an id is sent but not tracked, so cancelRequest cannot reach it.
        if (uniqueId != null) postCalls[uniqueId] = call
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<CommentPostResponse> {
            override fun onResponse(response: CommentPostResponse?) {
                postCalls.remove(uniqueId)
                val answer = response ?: CommentPostResponse().apply { errorMessage = "" }
                // The id is copied onto both the answer and its nested comment so either can be
                // matched to the pending post.
                answer.commentPostUniqueId = uniqueId
                answer.commentsData?.commentPostUniqueId = uniqueId
                mutableCommentPostLiveData.value = answer
            }

            override fun onFailure(call: Call<CommentPostResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                postCalls.remove(uniqueId)
                mutableCommentPostLiveData.value = CommentPostResponse().apply {
                    errorMessage = errorModel?.msg ?: ""
                    commentPostUniqueId = uniqueId
                }
            }
        })
    }

    fun cancelRequest(tags: List<String>) {
        // Removing before cancelling means an unknown or already answered tag is skipped, and a
        // later callback for a cancelled post finds nothing left to remove.
        for (tag in tags) postCalls.remove(tag)?.cancel()
    }

    companion object {
        private const val PAGE_SIZE = 10
    }
}
