package app.data.sync

import com.pelnelio.scm.application.GlobalAccess
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Removes the stored service account [configOption] (account number) of customer [configValue]
 * through the address DAO, once the account has been unlinked.
 */
suspend fun updateThemeConfigValue(
    configOption: String,
    configValue: String
) {
    GlobalAccess.instance!!.appComponent().addressDaoHolder().updateConfigValue(configOption, configValue)

}

/** The coroutine block that the unlink's snackbar launches; [completion] is not used. */
class UpdateThemeConfigValue(
    private val accountNumber: String,
    private val customerNumber: String,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = updateThemeConfigValue(accountNumber, customerNumber)
}
