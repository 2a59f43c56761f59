/*
 * Shared string constants: a tag for a submit request and an intent key for the account type.
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts

const val TAG_SUBMIT_REQUEST = "TAG_SUBMIT_REQUEST"

const val ADD_ACCOUNT_TYPE = "addAccountType"
