package security

import android.os.Build
import java.io.File

/** Tells whether the device looks rooted: a test-keys build or an su binary on a system path. */
object RootChecker {
    private val suPaths = listOf(
        "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/system/bin/.ext/su",
        "/system/usr/we-need-root/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su"
    )

    val isRooted: Boolean
        get() = Build.TAGS?.contains("test-keys") == true || suPaths.any { File(it).exists() }
}
