/*
 * Copies a bundled database asset byte by byte to the file at databasePath and holds mutable slots
 * for a database factory and instance. databasePath must be set before copyFromAssets runs. The
 * companion compares a fixed version number with what ViewFinder.get returns.
 */
package app.database

import android.content.Context
import app.views.ViewFinder
import com.pelnelio.scm.application.data.database.SCMDatabase
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

abstract class DatabaseCopier {

    var databasePath: String? = null
    var factory: ((Context) -> SCMDatabase)? = null

    // Copies the bundled database from the assets to databasePath, replacing the contents of an existing file.
    @Throws(IOException::class)
    fun copyFromAssets(context: Context) {
        val inputStream = context.assets.open("sew_scm_10x.db")
        // databasePath must be non-null here, so it has to be assigned before this method is
        // called.
        val outFile = File(databasePath)
        val dbDirectory = outFile.parentFile
        if (dbDirectory != null) {
            dbDirectory.mkdirs()
        }
        // createNewFile leaves an existing file alone, but FileOutputStream then truncates it,
        // which is why old contents are replaced.
        outFile.createNewFile()

        val outputStream = FileOutputStream(outFile)
        val buffer = ByteArray(1024)
        var length = inputStream.read(buffer)
        // read returns -1 at end of stream, which ends the loop.
        while (length > 0) {
            outputStream.write(buffer, 0, length)
            length = inputStream.read(buffer)
        }

        outputStream.flush()
        outputStream.close()
        inputStream.close()
    }

    @Volatile
    var instance: SCMDatabase? = null

    companion object {
        const val PREVIOUS_DB_VERSION = 47

        @JvmStatic
        fun isPreviousVersion() = PREVIOUS_DB_VERSION == ViewFinder.get(0, "PREVIOUS_DB_VERSION")
    }
}
