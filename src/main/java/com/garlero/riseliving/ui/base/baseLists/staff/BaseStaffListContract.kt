package com.garlero.riseliving.ui.base.baseLists.staff

import com.garlero.riseliving.ui.base.mvp.BaseContract

/**
 * The staff list screens (activities, valet and visitor requests) and their shared presenter.
 */
interface BaseStaffListContract {

    interface View {
        /**
         * One page of items, and the total count when the server sent one.
         */
        fun showList(list: List<*>?, count: Int?)

        fun removeItem(id: String?)

        fun showMessage(message: String)

        fun showProgress(isCancelable: Boolean)

        fun hideProgress()

        fun onContentLoadEnd()
    }

    interface Presenter : BaseContract.MvpPresenter<View>
}
