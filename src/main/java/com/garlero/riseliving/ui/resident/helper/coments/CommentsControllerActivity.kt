/*
 * Sends comments on one activity to the server, either as text or as a batch of base64 images, and
 * rebuilds the shown comment list from activity details. initAddThreadRequest has to run first,
 * because it builds the single request object that addThread and sendImages then reuse,
 * overwriting its comment and images on every send. Both send paths enqueue the same
 * addActivityComent call with retry, hide the progress bar when the call ends, and notify the
 * listener only when the response code is 200. setMessageListActivity turns each GroupComment into
 * a Message, replaces commentList with them and refreshes the adapter.
 */
package com.garlero.riseliving.ui.resident.helper.coments

import android.graphics.Bitmap
import android.widget.ScrollView
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.invisible
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.activity.AddActivityCommentRequest
import com.garlero.riseliving.models.staff.activity.AddActivityCommentResponse
import com.garlero.riseliving.models.staff.details.ActivityDetailsResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.community.marketplaceDetails.Message
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.visible
import retrofit2.Call

class CommentsControllerActivity : CommentsController() {
    /**
     * Holds the activity id from initAddThreadRequest across sends, so each send resets whichever
     * of comment and images it does not use.
     */
    lateinit var addActivityCommentRequest: AddActivityCommentRequest
    override fun addThread(message: String) {
        addActivityCommentRequest.images.clear()
        val serverAPI = App.appComponent.getServerAPI()
        // The request is sent only once initAddThreadRequest has assigned this field.
        if (this::addActivityCommentRequest.isInitialized) {
            addActivityCommentRequest.comment = message
            val call = serverAPI.addActivityComent(addActivityCommentRequest)
            ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<AddActivityCommentResponse> {
                override fun onFailure(call: Call<AddActivityCommentResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    progressBar?.invisible()
                }

                override fun onResponse(response: AddActivityCommentResponse?) {
                    // Any code other than 200, including a null response, only hides the progress
                    // bar and does not notify the listener.
                    if (response?.code == 200){
                        if (mListener != null) mListener?.onCommentAdded()
                    }
                    progressBar?.invisible()
                }
            })
        }
    }

    /**
     * Takes a fresh request from the app component each call, so calling it again drops the
     * previous id and images.
     */
    fun initAddThreadRequest(id: String) {
        addActivityCommentRequest = App.appComponent.getAddActivityComentRequest()
        addActivityCommentRequest.activityId = id
    }

    override fun sendImages(bitmapList: ArrayList<Bitmap>?) {
        // Empty text keeps a comment typed for an earlier addThread from being sent with the
        // images.
        addActivityCommentRequest.comment = ""
        addActivityCommentRequest.images.clear()
        val serverAPI = App.appComponent.getServerAPI()
        if (this::addActivityCommentRequest.isInitialized) {
            val call: Call<AddActivityCommentResponse>
            try {
                // With isResizedImages, each bitmap in bitmapList is encoded in order, and a null
                // list sends no images. Otherwise the images list is replaced with the result
                // built from imageListUri.
                if (isResizedImages){
                    bitmapList?.forEach {
                        addActivityCommentRequest.images.add(ViewUtil.bitmapToBase64(activity, it))
                    }
                }
                else{
                    addActivityCommentRequest.images = ViewUtil.prepareSerializedBitmaps(imageListUri,context, activity)
                }
                progressBar?.visible()
                // The images are added to the local list before the server answers, so they show
                // even if the call later fails.
                addMessageItem(bitmapList)
                call = serverAPI.addActivityComent(addActivityCommentRequest)
                ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<AddActivityCommentResponse> {
                    override fun onFailure(call: Call<AddActivityCommentResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                        progressBar?.invisible()
                    }

                    override fun onResponse(response: AddActivityCommentResponse?) {
                        if (response?.code == 200){
                            mListener?.onCommentAdded()
                        }
                        progressBar?.invisible()
                    }
                })
            } catch (e: Exception) {
                val errorMessage = context.getString(R.string.common_image_too_large_message)
                val alert: String = context.getString(R.string.common_alert)
                activity.showDialogAlert(errorMessage, alert)
            } catch (e: OutOfMemoryError){
                val errorMessage = activity.getString(R.string.common_image_too_large_message)
                val alert: String = activity.getString(R.string.common_alert)
                activity.showDialogAlert(errorMessage, alert)
            }
        }
    }

    /**
     * isAddedNewPost only decides whether the view scrolls to the newest comment after the
     * refresh.
     */
    fun setMessageListActivity(
        threadData: ArrayList<ActivityDetailsResponse.GroupComment>,
        isAddedNewPost: Boolean
    ) {
        // Clear older data in chat list.
        commentList.clear()
        for (index in threadData.indices) {
            // Getting thread Data.
            val message = Message("", "", "", "", "", "", "")
            if (threadData[index].commentedBy?.firstname != null)
                message.firstName = threadData[index].commentedBy?.firstname!!
            if (threadData[index].commentedBy?.lastname != null)
                message.lastName = threadData[index].commentedBy?.lastname!!
            if (threadData[index].comment != null) message.message = threadData[index].comment!!
            if (threadData[index].commentedBy?.profileImg != null) message.avatar = (threadData[index].commentedBy?.profileImg!!)
            if (threadData[index].commentedBy?.colour != null) message.userColor = (threadData[index].commentedBy?.colour!!)
            if (threadData[index].created != null) message.time = (threadData[index].created!!)
            val images: ArrayList<String> = ArrayList()
            // Only the url of each image is kept, and imageList is set only when at least one url
            // exists.
            for (image in threadData[index].images){
                images.add(image.url)
            }
            if (!isNullOrEmpty(images)){
                message.imageList = (images)
            }
            commentList.add(message)
        }
        // The adapter refresh and the scroll happen only when at least one comment was mapped.
        if (!isNullOrEmpty(commentList)) {
            adapterComment?.notifyDataSetChanged()
            if (isAddedNewPost) {
                // Posting delays fullScroll until the adapter change has been laid out, so the
                // bottom it scrolls to includes the new rows.
                svMainScroll?.post { (svMainScroll as? ScrollView)?.fullScroll(ScrollView.FOCUS_DOWN) }
            }
        }
    }
}
