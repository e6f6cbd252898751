package app.util

import app.account2.CustomerAccount

/** The signed-in session: its current (selected) account. */
object UserSession {
    @JvmStatic
    fun currentAccount(): CustomerAccount? = FormDataUtils.getCurrentAccount()
}
