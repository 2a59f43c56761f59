/*
 * Deletes digital NFC cards on the server and then from the local store, reporting the outcome
 * through a callback. The constructor takes the requested card identifiers into deletedCardIds.
 * executeRequest checks preconditions, then createRequestInstance looks up each identifier in the
 * local database, replaces it in place with the stored cardID, and builds the POST request.
 * onResponse removes the cards locally and updates the NFC state on a background thread. Every
 * success or error ends in prepareAndSendResponse, which posts the result to the main thread.
 */
package com.dallanex.kastlesdk.services.api

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import account.PostResponseRunnable
import com.dallanex.kastlesdk.DallanexManager
import com.dallanex.kastlesdk.logger.utility.DallanexLogger
import com.dallanex.kastlesdk.nfc.KSNFCUtils
import com.dallanex.kastlesdk.services.api.common.KSNetworkConfig
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants
import com.dallanex.kastlesdk.services.api.common.Utils
import com.dallanex.kastlesdk.services.api.model.KSError
import com.dallanex.kastlesdk.services.api.model.KSRequestProvider
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSDeleteNFCCardNetworkRequest
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBaseNetworkResponse
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSDeleteNFCCardResponse
import com.dallanex.kastlesdk.services.api.model.request.KSDeleteDigitalCardRequest
import com.dallanex.kastlesdk.services.api.model.response.KSCommonResponse
import com.dallanex.kastlesdk.services.network.KSGsonRequest
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI
import com.dallanex.kastlesdk.storage.database.KSDatabaseUtil
import com.dallanex.kastlesdk.storage.preference.KSAppPreference

open class KSDeleteDigitalCardsAPI constructor(callback: KSServiceCallback, deleteCardRequest: KSDeleteDigitalCardRequest?): KSVolleyBaseNetworkAPI(KSAppPreference.getPrimaryUserCardHolderId()) {
    /**
     * Stays null when the constructor gets a null request, so executeRequest then reports error
     * 9004 without building a request.
     */
    @JvmField
    var deletedCardIds: MutableList<String>? = null
    @JvmField
    var mGsonRequest: KSGsonRequest<KSDeleteNFCCardResponse, KSDeleteNFCCardNetworkRequest>? = null
    @JvmField
    val mCallback: KSServiceCallback = callback

    init {
        deleteCardRequest?.let {
            deletedCardIds = it.cardIds
        }
    }

    override fun createRequestInstance() {
        val requestProvider = KSRequestProvider<KSDeleteNFCCardNetworkRequest, KSDeleteNFCCardResponse>()
        requestProvider.setUrl(KSNetworkConfig.BASE_URL + "DeleteDigitalCard")
        requestProvider.setHeaders(getHeaders())

        val db = KSDatabaseUtil.getDatabaseInstance(DallanexManager.getInstance().appContext)
        var deleteNFCCardRequest: KSDeleteNFCCardNetworkRequest? = null
        deletedCardIds?.let {
            for (i in 0 until it.size) {
                if (!TextUtils.isEmpty(it.get(i))) {
                    val cardDetails = KSDatabaseUtil.getCardCredentialProvisionByCardGuid(db, it.get(i))
                    if (cardDetails != null && !TextUtils.isEmpty(cardDetails.cardID)) {
                        // Delete operations are only allowed for NFC cards (format 59).
                        if (cardDetails.cardFormatId != 59) {
                            DallanexLogger.e("KSDeleteDigitalCardsAPI : prepareRequest", "Card Format is not NFC. Invalid Request.")
                            val error = Utils.prepareError(9004).apply {
                                description = "Incorrect Request Parameters. Delete operations are only allowed for NFC keys."
                            }
                            // Clearing the list makes the isNullOrEmpty check below skip building
                            // the body, so no request is sent after this error. return@let also
                            // skips any remaining cards.
                            deletedCardIds = null
                            prepareAndSendResponse(error)
                            return@let
                        }
                        // Overwrites the entry in place. For example, ["g1","g2"] with g1 stored
                        // as cardID "C7" becomes ["C7","g2"]. Entries with no record or an empty
                        // cardID keep their value. The rewritten list is sent to the server and
                        // later used for the local delete.
                        cardDetails.cardID.let { id -> it[i] = id }
                    }
                }
            }
        }
        if (!deletedCardIds.isNullOrEmpty()) {
            deleteNFCCardRequest = KSDeleteNFCCardNetworkRequest().apply {
                deviceManufacturer = "Android"
                cardId = deletedCardIds
                // The body carries only the card id list. Both detail lists are sent as null.
                provisioningCredentialIdentifiersDeletedCardDetails = null
                referenceIdentifiersDeletedCardDetails = null
            }
        } else {
            DallanexLogger.e("KSDeleteDigitalCardsAPI : prepareRequest", "Delete Cards list is null or empty. Returning Request instance null.")
        }
        deleteNFCCardRequest?.run {
            requestProvider.setBody(deleteNFCCardRequest)
            requestProvider.setMethodType(KSServiceConstants.MethodType.POST)
            requestProvider.setResponseClass(KSDeleteNFCCardResponse::class.java)
            // This API object is passed to the request for both listener parameters, so onResponse
            // and onError below receive its results.
            mGsonRequest = KSGsonRequest(requestProvider, this@KSDeleteDigitalCardsAPI, this@KSDeleteDigitalCardsAPI)
        } ?: run {
            DallanexLogger.e("KSDeleteDigitalCardsAPI : createRequestInstance", "KSDeleteNFCCardNetworkRequest is null. API execution denied.")
        }
    }

    fun executeRequest() {
        val preRequestError = this.validatePreRequestConditions()
        if (preRequestError != null) {
            prepareAndSendResponse(preRequestError)
            return
        }

        // An empty or null list fails here with 9004, before the database is opened.
        if (deletedCardIds.isNullOrEmpty()) {
            prepareAndSendResponse(Utils.prepareError(9004))
            return
        }

        this.createRequestInstance()
        // mGsonRequest is null when no body was built. In the non-NFC case the error was already
        // sent from createRequestInstance.
        mGsonRequest?.execute()
    }

    override fun onResponse(response: Any?) {
        super.onResponse(response)
        // The unchecked cast requires the response to be a KSDeleteNFCCardResponse.
        val baseResponse: KSBaseNetworkResponse = response as KSDeleteNFCCardResponse
        if (baseResponse.isSuccess()) {
            // The database and NFC updates run on a new thread. The callback still reaches the
            // main thread through prepareAndSendResponse.
            Thread {
                try {
                    val db = KSDatabaseUtil.getDatabaseInstance(DallanexManager.getInstance().getAppContext())
                    KSDatabaseUtil.deleteNFCCardDetails(db, deletedCardIds)
                    KSDatabaseUtil.closeDatabase(db)
                    // Sets the NFC credential flag to false after any successful delete, whichever
                    // cards were removed.
                    KSAppPreference.setNFCCredentialAvailable(false)
                    KSNFCUtils.saveNfcStatus()
                    KSNFCUtils.saveDataInNFCModule()
                    this.prepareAndSendResponse()
                } catch (e: Exception) {
                    // Any exception stops the remaining steps, including the success response, and
                    // is logged and reported to the callback as an error.
                    DallanexLogger.e("KSDeleteDigitalCardsAPI : deleteNFCCardsFromLocalDB : ", "Exception : " + e.message)
                    this.prepareAndSendResponse(Utils.prepareError(9002))
                }
            }.start()
        } else {
            // A non-empty server message is passed into the 9002 error. Otherwise the error uses
            // the default text for that code.
            if (!TextUtils.isEmpty(baseResponse.message)) {
                this.prepareAndSendResponse(Utils.prepareError(9002, baseResponse.message))
                DallanexLogger.i("KSDeleteDigitalCardsAPI", baseResponse.message)
            } else {
                this.prepareAndSendResponse(Utils.prepareError(9002))
            }
            DallanexLogger.i("KSDeleteDigitalCardsAPI", "Delete NFC Cards request on server failed")
        }
    }

    private fun prepareAndSendResponse(error: KSError? = null) {
        val response = KSCommonResponse()
        // An error is sent as an error response. A call with no error sends success with null
        // data.
        error?.run { response.setError(error) } ?: run { response.setData(null) }
        Handler(Looper.getMainLooper()).post(PostResponseRunnable(this, response, 2))
    }

    /**
     * Network failures go to the callback unchanged, through the same main-thread path.
     */
    override fun onError(error: KSError) {
        this.prepareAndSendResponse(error)
    }
}
