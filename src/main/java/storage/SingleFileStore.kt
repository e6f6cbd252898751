package storage

import java.io.File

/** A data store kept in one file, which [produceFile] names; no two stores may use one file at a time. */
abstract class SingleFileStore {
    abstract fun produceFile(): File

    companion object {
        /** The files of the stores that are active. */
        @JvmField
        val activeFiles = LinkedHashSet<String>()

        /** Guards [activeFiles]. */
        @JvmField
        val activeFilesLock = Any()
    }
}
