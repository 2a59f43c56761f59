/*
 * Runs one of three jobs picked by lambdaId: 0 refreshes the MQTT client's certificate and then
 * subscribes, 1 reports the start of an exclusive transaction to a Room query callback, and any
 * other value scrolls a comment screen toward its last comment.
 */
package app.amenity

import androidx.room.QueryInterceptorDatabase
import app.certificate.CertificateStorage
import com.garlero.riseliving.ui.resident.helper.coments.CommentsController
import java.util.Collections
import timber.log.Timber

class MqttFeatureClientExternalSyntheticLambda9(
    val captured: Any?,
    val lambdaId: Int
) : Runnable {

    override fun run() {
        when (lambdaId) {
            0 -> {
                val mqttFeatureClient = captured as MqttFeatureClient
                val response = try {
                    mqttFeatureClient.deviceRepository.fetchMobileCertificate(mqttFeatureClient.sollarixDeviceIdentifier).execute()
                } catch (e: Exception) {
                    // A request that throws is logged without the exception, and the job gives up
                    // with no retry and no subscribe.
                    Timber.Forest.e("Failed to get device certificate.")
                    return
                }
                val mobileCertificateResponse = response.body()
                if (response.isSuccessful && mobileCertificateResponse != null) {
                    val certificateStorage = CertificateStorage
                    val context = mqttFeatureClient.context
                    // An existing certificate is deleted before the new one is saved, and
                    // subscribe is called only after the save.
                    if (certificateStorage.hasCertificate(context)) {
                        certificateStorage.deleteCertificate(context)
                    }
                    certificateStorage.saveCertificate(context, mobileCertificateResponse)
                    mqttFeatureClient.subscribe()
                } else {
                    // A successful response with an empty body is treated as a failure too.
                    Timber.Forest.e("Failed to get device certificate.")
                }
                return
            }
            1 -> {
                val queryInterceptorDatabase = captured as QueryInterceptorDatabase
                val emptyList = Collections.emptyList<Any>()
                // The callback gets the statement text and an empty argument list.
                queryInterceptorDatabase.mQueryCallback.onQuery("BEGIN EXCLUSIVE TRANSACTION", emptyList)
                return
            }
            else -> {
                val commentsController = captured as CommentsController
                val rvChat = commentsController.rvChat
                var lastCommentY: Float? = null
                if (rvChat != null) {
                    // getChildAt returns null for an out-of-range index, so an empty comment list
                    // (index -1) or a last row that is not attached skips the scroll.
                    val childAt = rvChat.getChildAt(commentsController.commentList.size - 1)
                    if (childAt != null) {
                        val childY = childAt.y
                        val chatView = commentsController.rvChat
                        if (chatView != null) {
                            // Adding the list's own y turns the child's position into the
                            // coordinates of the list's parent.
                            lastCommentY = chatView.y + childY
                        }
                    }
                }
                if (lastCommentY != null) {
                    var scrollY = lastCommentY.toInt()
                    val nestedScrollView = commentsController.svMainScroll
                    if (nestedScrollView != null) {
                        // Example: a last comment at 1200 scrolls to 700, leaving 500 px above it.
                        scrollY -= 500
                        nestedScrollView.smoothScrollTo(0, scrollY)
                    }
                }
                return
            }
        }
    }
}
