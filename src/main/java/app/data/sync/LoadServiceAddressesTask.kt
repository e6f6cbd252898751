package app.data.sync

import app.account2.CustomerAccount
import kotlinx.coroutines.CoroutineScope

/**
 * The stored service accounts as the block that guestaccess.GuestUser runs blocking
 * (`LoadServiceAddresses(2, null)`); [kind] and [continuation] are the decompiled lambda's
 * arguments and change nothing.
 */
@Suppress("FunctionName", "UNUSED_PARAMETER")
fun LoadServiceAddresses(kind: Int, continuation: Any?): suspend CoroutineScope.() -> List<CustomerAccount> =
    { loadServiceAddresses() }
