package app.accounts

import app.account2.CustomerAccount
import app.util.FormDataUtils

/** The service account the user has selected (null before one is chosen). */
fun getCurrentAccount(): CustomerAccount? = FormDataUtils.getCurrentAccount()
