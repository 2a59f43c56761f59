package com.garlero.riseliving.ui.resident.rent.bankAccounts

import android.content.Intent
import android.view.View
import com.garlero.riseliving.App
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.AddBankAccountsActivity
import com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.AddBankAccountFragment

/**
 * "Add account": on ACH source 2 (payments through Dwolla) the resident chooses between Plaid and
 * the manual form in the options sheet, shown once the property's Plaid fee is loaded; otherwise the
 * manual form opens at once.
 */
class AddNewEntryClickListener(private val activity: BankAccountListActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.apply {
            if (achPaymentSourceType == 2 && displayAccountType != "account_concierge") {
                if (addAccountFragment?.isAdded != true) {
                    addAccountFragment = AddBankAccountFragment()
                    ApiHelper.enqueueWithRetry(App.serverResidentAPI.getPropertyPaymentSetting(dataManager.propertyId),
                        PropertyPaymentSettingCallback(this))
                }
            } else {
                val intent = Intent(this, AddBankAccountsActivity::class.java)
                intent.putExtra("addAccountType", displayAccountType)
                resultLauncher.launch(intent)
            }
        }
    }
}
