package app.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.utils.SecureConstant
import media.MediaItem
import java.io.File
import java.math.BigInteger
import java.security.MessageDigest
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object FileUtils {

    val fileProviderAuthority = "${GlobalAccess.instance?.packageName}.FileProvider"
    
    /**
     * Returns the name unchanged if it already ends in pdf; otherwise sanitizes it and appends
     * ".pdf".
     */
    @Suppress("RegExpRedundantEscape", "SpellCheckingInspection" , "CheckStringTemplates")
    fun toSafeFileName(fileNameWithoutExtension: String):String {
        fun String.toSafeFileName(): String {
            return this.replace(" ", "")
                    .replace("/", "_")
                    .replace(",", "_")
                    .replace(":", "_")
        }

        val extension : String? = if(fileNameWithoutExtension.contains(".")){
            // Only the text after the last dot counts as the extension, e.g. "a.b.pdf" gives
            // "pdf".
            val dotToSplit= fileNameWithoutExtension.split(".").toTypedArray()
            dotToSplit[dotToSplit.size - 1]
        }else{
            null
        }
        if (extension!=null && (extension.lowercase(Locale.getDefault()) == "pdf".lowercase(Locale.getDefault()))) {
            return fileNameWithoutExtension
        }

        var finalName: String = fileNameWithoutExtension
        // Removes spaces and turns slashes, commas and colons into underscores, so the name cannot
        // form a sub-path.
        finalName = finalName.toSafeFileName()
        return if (AppUtils.isNotEmpty(finalName.trim())) {
            "$finalName.pdf"
        } else {
            // Fall back to a name built from the current time in milliseconds
            "SCM_${System.currentTimeMillis()}.pdf"
        }
    }

    /**
     * Returns null only if the directory is missing and cannot be created; being under cacheDir,
     * the system may clear it.
     */
    fun getUserDataDir(context: Context): File? {
        val dir = File(context.cacheDir, "user_data")
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return null
            }
        }
        return dir
    }

    fun getFileExtension(fileName: String): String {
        val lastDotIndex = fileName.lastIndexOf(".")
        // With no dot the extension is ""; a trailing dot also yields "".
        return if (lastDotIndex == -1) "" else fileName.substring(lastDotIndex + 1, fileName.length)
    }


    /**
     * Retrieves the display name of a file associated with the given URI.
     *
     * @param context The application context used to access content resolver.
     * @param uri The URI of the file.
     * @return The display name of the file, or an empty string if not found.
     */
    fun getDisplayName(context: Context, uri: Uri?): String {
        var displayName = ""
        val contentResolver: ContentResolver = context.contentResolver
        // A null uri throws here; a cursor with no rows or no display-name column is not guarded
        // against.
        val cursor = contentResolver.query(uri!!, null, null, null, null)
        if (cursor != null) {
            try {
                val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                cursor.moveToFirst()
                displayName = cursor.getString(nameIndex)
            } finally {
                cursor.close()
            }
        }
        return displayName
    }

    fun hashFileName(fileName: String, type: String): String {
        val md: MessageDigest = MessageDigest.getInstance(SecureConstant.getAlsh256())
        md.reset()
        md.update(fileName.toByteArray())
        val digest = BigInteger(1, md.digest())
        // %064x zero-pads the digest to 64 hex digits, so leading zero bytes are kept and names
        // have a fixed length.
        var hashFileName = String.format("%064x", digest)
        // Prefix with a slash and append the extension
        hashFileName="/$hashFileName.$type"
        return hashFileName
    }

    /**
     * Converts bytes to megabytes.
     * @param bytes Size in bytes
     * @return Double with 7 digits after the decimal point
     */
    fun bytesToMegabytes(bytes: Long): Double {
        val formatSize = DecimalFormat("0.0000000", DecimalFormatSymbols(Locale.US))
        // Divides by 1,048,576, e.g. 1,572,864 bytes gives 1.5, in float precision.
        val sizeMB = bytes / (1024.0f * 1024.0f)
        // DecimalFormat uses US symbols, so the text always has a dot separator and parses
        // back.
        val value = formatSize.format(sizeMB)
        return AppUtils.parseDouble(value.toString(), 0.0)
    }

    /**
     * Checks if the given web URL is a PDF file.
     * @param webUrl The web URL to check.
     * @return true if the web URL is a PDF file, false otherwise.
     */
    fun isPdf(webUrl: String): Boolean {
        val extension = getFileExtension(webUrl)
        return extension.lowercase(Locale.getDefault()) == "pdf"
    }

    /**
     * Checks if the given web URL is an image file.
     * @param webUrl The web URL to check.
     * @return true if the web URL is an image file, false otherwise.
     */
    fun isImage(webUrl: String): Boolean {
        val extension = getFileExtension(webUrl)
        return when (extension.lowercase(Locale.getDefault())) {
            "png", "jpg", "jpeg" -> true
            else -> false
        }
    }

    /**
     * Checks if the given media item is supported for processing.
     * @param mediaItem The media item to check.
     * @return true if the media item is supported, false otherwise.
     */
    fun isSupportedMedia(mediaItem: MediaItem): Boolean {
        val supportedExtensions = arrayListOf(
                "pdf",
                "jpeg",
                "jpg",
                "png",
                "mp4" , "gif" // Add new extensions here
        )

        val extension = mediaItem.fileUrl
        // The extension is lower-cased with the default locale, which differs from ROOT in some
        // locales.
        return isImage(extension) || supportedExtensions.contains(getFileExtension(extension).lowercase())
    }

    /**
     * Checks if the given web URL is a Video file.
     * @param webUrl The web URL to check.
     * @return true if the web URL is a Video file, false otherwise.
     */
    fun isVideo(webUrl: String): Boolean {
        val extension = getFileExtension(webUrl)
        return extension.lowercase(Locale.getDefault()) == "mp4" || extension.lowercase(Locale.getDefault()) == "avi"
    }
}
