package com.garlero.riseliving.ui.resident.concierge.home.presenter

/** Loads the concierge home page by page. */
interface ConciergeHomePresenter {
    fun getConciergeHomePage(numberPage: Int)
}
