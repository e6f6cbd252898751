package Za

import app.account2.CustomerAccount
import app.util.SessionManager
import kotlinx.coroutines.CoroutineScope

/** The block that loads the signed-in user's accounts. */
object X_2 {
    @JvmField
    val b: suspend CoroutineScope.() -> List<CustomerAccount> = { SessionManager.getAccounts() }
}
