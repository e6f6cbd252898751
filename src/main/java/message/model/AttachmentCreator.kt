package message.model

import android.os.Parcel
import android.os.Parcelable
import app.media.MediaItem
import app.util.FileUtils
import com.pelnelio.scm.module.message.model.Attachment
import org.json.JSONArray

/**
 * Attachment's CREATOR: reads it back from a parcel, parses the attachment lists of a message or
 * saved request ([{attachmentId, attachmentURL, fileName, attachmentType}]) and turns a file
 * picked from the device into an attachment to send.
 */
class AttachmentCreator : Parcelable.Creator<Attachment> {

    override fun createFromParcel(parcel: Parcel): Attachment = Attachment(parcel)

    override fun newArray(size: Int): Array<Attachment?> = arrayOfNulls(size)

    fun parseAttachments(array: JSONArray): ArrayList<Attachment> = createAttachments(array)
    fun fromJsonArray(array: JSONArray): ArrayList<Attachment> = createAttachments(array)
    fun fromMediaItem(item: MediaItem): Attachment = create(item)
    fun fromMediaFile(item: MediaItem): Attachment = create(item)

    companion object {
        /** The attachments the server sent with a message; they are downloaded before they open. */
        @JvmStatic
        fun createAttachments(array: JSONArray): ArrayList<Attachment> {
            val list = ArrayList<Attachment>()
            for (i in 0 until array.length()) {
                val json = array.optJSONObject(i) ?: continue
                list.add(Attachment().apply {
                    setAttachmentId(json.optString("attachmentId"))
                    setMessageId(json.optString("messageId"))
                    setAttachmentUrl(json.optString("attachmentURL"))
                    setAttachmentLabel(json.optString("fileName"))
                    setAttachmentType(json.optInt("attachmentType", Attachment.UNKNOWN))
                    setFromServer(true)
                })
            }
            return list
        }

        /** A picked file to upload: its path, name, size and kind (image, video, else document). */
        @JvmStatic
        fun create(item: MediaItem): Attachment = Attachment().apply {
            setAttachmentUri(item.uri)
            setAttachmentUrl(item.path)
            setAttachmentLabel(item.name)
            setAttachmentSize(item.size)
            setAttachmentDuration(item.duration)
            setAttachmentType(
                when {
                    item.type == 1 || FileUtils.isImage(item.path) -> Attachment.IMAGE
                    item.type == 2 || FileUtils.isVideo(item.path) -> Attachment.VIDEO
                    else -> Attachment.DOCUMENT
                }
            )
        }
    }
}
