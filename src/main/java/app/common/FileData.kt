/*
 * Holds a file's URL together with its file name, compared by value as a data class.
 */
package app.common

data class FileData(
    val fileUrl: String,
    val fileName: String,
)
