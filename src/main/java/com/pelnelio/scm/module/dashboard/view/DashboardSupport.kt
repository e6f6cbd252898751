package com.pelnelio.scm.module.dashboard.view

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import app.account2.CustomerAccount
import app.home.viewmodel.HomeViewModel
import app.model2.UserSession
import app.result.Resource
import app.views.ViewFinder

/**
 * The account answer the dashboard keeps the last-login account from: the user's linked accounts
 * (the GET_ACCOUNT_ADDRESS_TAG list) as name and number pairs.
 */
class AccountMappingResponse(val parsedObj: AccountMapping?)

/** The user's accounts, in the server's order. */
class AccountMapping(val customerAccountMapping: List<AccountMappingItem>?)

/** One linked account: its nickname and its service account number. */
class AccountMappingItem(val accountName: String, val customerAccount: String)

/** The linked accounts each time they are loaded. */
fun HomeViewModel.getAccountLiveData(): LiveData<AccountMappingResponse> = addressData.map { value ->
    val accounts = ((value as? Resource<*>)?.data as? List<*>).orEmpty().filterIsInstance<CustomerAccount>()
    AccountMappingResponse(AccountMapping(accounts.map { AccountMappingItem(it.getAccountNickName(), it.getServiceAccountNumber()) }))
}

/** The account the user last signed in with, kept for the next sign-in. */
fun UserSession.setLastLoginAccountName(name: String) = ViewFinder.save(name, "LAST_LOGIN_ACCOUNT_NAME")

fun UserSession.setLastLoginAccountNumber(number: String) = ViewFinder.save(number, "LAST_LOGIN_ACCOUNT_NUMBER")
