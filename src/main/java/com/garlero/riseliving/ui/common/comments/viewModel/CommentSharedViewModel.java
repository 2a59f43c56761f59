package com.garlero.riseliving.ui.common.comments.viewModel;

import com.garlero.riseliving.models.common.marketplace.MarketPlaceCommentData;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

/**
 * Shared by a screen that hosts a comment block and the comment list inside it: the host posts
 * the typed text, the picked images and documents; the list posts its comment count and asks the
 * host to scroll when it changed; a reload can be asked for from outside. Text posted by a
 * fragment host (mutableCommentPostTextLiveData) reaches the same observers as text posted by an
 * activity host (mutableCommentPostLiveData).
 */
public class CommentSharedViewModel extends ViewModel {

    private MutableLiveData<String> mutableCommentPostLiveData = new MutableLiveData<>();
    private MutableLiveData<ArrayList<String>> mutableCommentPostMediaLiveData = new MutableLiveData<>();
    private MutableLiveData<ArrayList<String>> mutableCommentPostDocumentLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> mutableIsCommentListUpdate = new MutableLiveData<>();
    private MutableLiveData<Boolean> mutableReloadCommentList = new MutableLiveData<>();
    private MutableLiveData<Integer> mutableCommentCount = new MutableLiveData<>();
    private MutableLiveData<MarketPlaceCommentData> mutableMarketPlaceCommentData = new MutableLiveData<>();

    public MutableLiveData<String> getMutableCommentPostLiveData() {
        return mutableCommentPostLiveData;
    }

    public MutableLiveData<String> getMutableCommentPostTextLiveData() {
        return mutableCommentPostLiveData;
    }

    public MutableLiveData<ArrayList<String>> getMutableCommentPostMediaLiveData() {
        return mutableCommentPostMediaLiveData;
    }

    public MutableLiveData<ArrayList<String>> getMutableCommentPostDocumentLiveData() {
        return mutableCommentPostDocumentLiveData;
    }

    public MutableLiveData<Boolean> getMutableIsCommentListUpdate() {
        return mutableIsCommentListUpdate;
    }

    public MutableLiveData<Boolean> getMutableReloadCommentList() {
        return mutableReloadCommentList;
    }

    public MutableLiveData<Integer> getMutableCommentCount() {
        return mutableCommentCount;
    }

    /** A buyer's thread with a marketplace seller as the seller comment screen last stored it. */
    public MutableLiveData<MarketPlaceCommentData> getMutableMarketPlaceCommentData() {
        return mutableMarketPlaceCommentData;
    }

    public LiveData<Integer> observeOnCommentCount() {
        return mutableCommentCount;
    }

    /**
     * New holders, so values left by an earlier comment screen of the same activity are not
     * delivered again to new observers.
     */
    public void resetPreviousInstances() {
        mutableCommentPostLiveData = new MutableLiveData<>();
        mutableCommentPostMediaLiveData = new MutableLiveData<>();
        mutableCommentPostDocumentLiveData = new MutableLiveData<>();
        mutableIsCommentListUpdate = new MutableLiveData<>();
        mutableReloadCommentList = new MutableLiveData<>();
        mutableCommentCount = new MutableLiveData<>();
        mutableMarketPlaceCommentData = new MutableLiveData<>();
    }
}
