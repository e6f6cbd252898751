package coroutines2

import app.account2.CustomerAccount
import app.data.sync.loadServiceAddresses
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * The dispatcher the app runs disk and network work on (Dispatchers.IO), under the names its
 * callers use, and the block that loads the stored service accounts.
 */
object IoDispatcher {

    @JvmField val io: CoroutineDispatcher = Dispatchers.IO
    @JvmField val dispatcher: CoroutineDispatcher = Dispatchers.IO
    @JvmField val context: CoroutineDispatcher = Dispatchers.IO
    @JvmField val instance: CoroutineDispatcher = Dispatchers.IO
    @JvmField val INSTANCE: CoroutineDispatcher = Dispatchers.IO
    @JvmField val DEFAULT: CoroutineDispatcher = Dispatchers.IO
    @JvmField val accountsLoader: CoroutineDispatcher = Dispatchers.IO
    @JvmField val accountsTask: CoroutineDispatcher = Dispatchers.IO

    /** Loads the service accounts saved in the database. */
    @JvmField
    val loadAccounts: suspend CoroutineScope.() -> List<CustomerAccount> = { loadServiceAddresses() }
}
