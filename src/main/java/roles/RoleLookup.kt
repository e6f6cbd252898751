package roles

import app.account2.GuestRole
import app.data.sync.GuestRoleByIdLoader
import kotlinx.coroutines.CoroutineScope

/** The stored guest role with [roleId] (an empty list when there is none), run blocking by the invite form. */
@Suppress("FunctionName", "UNUSED_PARAMETER")
fun RoleLookup(roleId: Int, continuation: Any?): suspend CoroutineScope.() -> List<GuestRole> =
    { GuestRoleByIdLoader(roleId).load() }
