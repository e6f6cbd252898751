package accounts

import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

/**
 * The account-list query as the blocking loader takes it (ResourceUtils.loadAccounts, read here as
 * DataLoader.load): the IO context the local database's address list is read on.
 */
object AccountListQuery {
    @JvmStatic
    val instance: CoroutineContext get() = Dispatchers.IO
}
