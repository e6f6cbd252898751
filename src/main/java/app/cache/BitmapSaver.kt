/*
 * Writes one bitmap as a JPEG at quality 75 into the controller's cacheDir, in a file named by its
 * index, replacing any file of that name.
 */
package app.cache

import android.graphics.Bitmap
import binding.AttachmentController
import java.io.File

class BitmapSaver(private val config: AttachmentController, private val index: Int, private val bitmap: Bitmap) {
    fun save() {
        val file = File(config.cacheDir, index.toString())
        file.outputStream().use { fos ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos)
        }
    }
}
