package result

import android.os.Environment

/** Where the app saves the files it downloads: the shared Downloads folder. */
object StorageLocation {
    @JvmStatic
    val downloadsPath: String = Environment.DIRECTORY_DOWNLOADS
}
