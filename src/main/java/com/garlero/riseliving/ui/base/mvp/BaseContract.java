package com.garlero.riseliving.ui.base.mvp;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

/**
 * The MVP contracts of the presenter-driven screens. Java, so that a Fragment's own getActivity,
 * getContext, getString and startActivity implement the view, and presenters still read
 * view.activity and view.context as properties.
 */
public interface BaseContract {

    interface FragmentView {
        FragmentActivity getActivity();

        Context getContext();

        Context getApplicationContext();

        String getString(int resId);

        void startActivity(Intent intent);

        void onContentLoadStart();

        void onContentLoadEnd();

        void handleError();

        void showDialogAlert(String message, String title);

        void showKeyValueError(String message);

        void hideFooter();

        void initToast(int duration);

        void onInitSnack(String message, int duration);

        void setSnackActionText(String text);

        void setSnackActionListener(View.OnClickListener listener);

        void showSnack();

        void hideSnack();

        void showConnectionErrorSnackbar(Runnable onRetry);
    }

    interface MvpPresenter<V> {
        void attachView(V view);

        void detachView();

        void viewIsReady();
    }
}
