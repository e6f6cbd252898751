package app.util

/** The signed-in session's currency and user. */
object AppSession {
    @JvmStatic
    fun currencySymbol(): String = FormDataUtils.getCurrencySymbol()

    @JvmStatic
    fun currentUser() = SessionManager.getLoginData()
}
