package app.account4

import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import kotlin.coroutines.Continuation

/**
 * The Green Button download of [owner]'s account ([data] holds the account number) as the block
 * that a coroutine launch runs in [scope] (see downloadData). The continuation argument of the
 * decompiled call is not used.
 */
@Suppress("FunctionName", "UNUSED_PARAMETER")
fun DownloadDataCoroutine(
    owner: AccountInfoFragment,
    scope: CoroutineScope,
    data: JSONObject,
    completion: Continuation<*>?
): suspend CoroutineScope.() -> Any? = { downloadData(owner, scope, data) }
