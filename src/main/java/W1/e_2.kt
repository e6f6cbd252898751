package W1

import android.content.pm.PackageInfo
import android.content.pm.PackageManager

/** The package manager of the app's context: [f] reads an installed package's info. */
class e_2(private val packageManager: PackageManager) {
    @Suppress("DEPRECATION")
    fun f(flags: Int, packageName: String): PackageInfo = packageManager.getPackageInfo(packageName, flags)
}
