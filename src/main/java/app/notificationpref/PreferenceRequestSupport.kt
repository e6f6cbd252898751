package app.notificationpref

import app.account2.CustomerAccount
import app.collections.ListUtils

/** The first element of [list], or null for an empty or missing list. */
fun ListUtils.firstOrNull(list: List<*>?): Any? = list?.firstOrNull()

/** The account number the preference service knows a service account by. */
fun CustomerAccount.getUtilityAccountNumber(): String = getServiceAccountNumber()
