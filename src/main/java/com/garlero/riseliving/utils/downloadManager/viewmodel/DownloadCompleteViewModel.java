package com.garlero.riseliving.utils.downloadManager.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/** Carries a finished document download (true when the file was saved) to the screen showing it. */
public class DownloadCompleteViewModel extends ViewModel {
    private MutableLiveData<Boolean> mutableDownLoadComplete = new MutableLiveData<>();

    public MutableLiveData<Boolean> getMutableDownLoadComplete() {
        return mutableDownLoadComplete;
    }

    public void setMutableDownLoadComplete(MutableLiveData<Boolean> mutableDownLoadComplete) {
        this.mutableDownLoadComplete = mutableDownLoadComplete;
    }
}
