/*
 * Deletes the user_data directory under the app cache directory, together with everything in it,
 * when it exists; otherwise nothing happens.
 */
package app.help

import kotlinx.coroutines.CoroutineScope
import app.context.CommonUtils
import app.util.FileUtils
import java.io.File

class UserDataCacheCleaner {
    suspend operator fun invoke(scope: CoroutineScope) {
        val authority = FileUtils.fileProviderAuthority
        val userDir = CommonUtils.getAppContext().let { context -> File(context.cacheDir, "user_data") }
        if (userDir.exists()) {
            userDir.deleteRecursively()
        }
    }
}
