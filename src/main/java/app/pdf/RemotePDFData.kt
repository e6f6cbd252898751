/*
 * RemotePDFData is an immutable pair of a remote URL and a destination path.
 */
package app.pdf

data class RemotePDFData(val url: String, 
                         val destinationPath: String)
