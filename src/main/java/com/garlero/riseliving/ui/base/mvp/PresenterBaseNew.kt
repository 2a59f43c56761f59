package com.garlero.riseliving.ui.base.mvp

/**
 * Holds the view between attachView and detachView; presenters reach it through view, which is
 * null while no view is attached.
 */
abstract class PresenterBaseNew<V> : BaseContract.MvpPresenter<V> {

    var view: V? = null
        private set

    override fun attachView(view: V) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }
}
