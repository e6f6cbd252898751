package app.binding

import app.request.RequestClient
import com.pelnelio.scm.module.message.model.Attachment
import java.io.File

/** The reference a crash report source holds to the crash handler's controller. */
class CrashControllerRef(@JvmField val controller: Any?)

/** The local file of a picked attachment. */
internal val Attachment.filePath: String get() = attachmentUri?.path ?: attachmentUrl

/** Uploads a feedback attachment file. */
internal fun RequestClient.uploadAttachment(file: File) = uploadImage(file)
