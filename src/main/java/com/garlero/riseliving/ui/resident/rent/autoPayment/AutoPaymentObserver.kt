/*
 * Adapts a lambda into a LiveData Observer of BankAccountList; its function type matches
 * AutoPaymentSavedAccountsHandler.
 */
package com.garlero.riseliving.ui.resident.rent.autoPayment

import androidx.lifecycle.Observer

import com.garlero.riseliving.models.common.user.BankAccountList

class AutoPaymentObserver(private val function: (BankAccountList) -> Unit) : Observer<BankAccountList> {
    override fun onChanged(t: BankAccountList) {
        function.invoke(t)
    }
}
