package app.data.sync

import com.pelnelio.scm.application.GlobalAccess
import app.account2.RoleRight
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Replaces every stored role right (GET_ROLE_RIGHTS): clears first, then saves, so stale entries
 * never survive a resync.
 */
suspend fun saveServiceAddresses(addresses: ArrayList<RoleRight>) {

    // Clear Data
    GlobalAccess.instance!!.appComponent().addressStore().clear()

    // Store multiple addresses into DB
    GlobalAccess.instance!!.appComponent().addressStore().saveMultipleServiceAddress(addresses)
}

/** The coroutine block that JsonResultBridge launches for GET_ROLE_RIGHTS; [completion] is not used. */
class SaveServiceAddresses(private val rights: ArrayList<RoleRight>, completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = saveServiceAddresses(rights)
}
