package com.garlero.riseliving.ui.resident.rent.bankAccounts

import android.content.Intent
import android.view.View
import com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.AddBankAccountsActivity
import com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.AddBankAccountFragment

/**
 * "Add account": on ACH source 2 (payments through Dwolla) the resident chooses between Plaid and
 * the manual form in the options sheet; otherwise the manual form opens at once.
 */
class AddNewEntryClickListener(private val activity: BankAccountListActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.apply {
            if (achPaymentSourceType == 2 && displayAccountType != "account_concierge") {
                if (addAccountFragment == null) {
                    addAccountFragment = AddBankAccountFragment()
                    showVerificationOptions()
                }
            } else {
                val intent = Intent(this, AddBankAccountsActivity::class.java)
                intent.putExtra("addAccountType", displayAccountType)
                resultLauncher.launch(intent)
            }
        }
    }
}
