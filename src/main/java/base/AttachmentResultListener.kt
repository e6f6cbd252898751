package base

import app.base.FilePickerCallback
import app.media.MediaItem

/** A form that takes the files picked for it (the feedback form's attachments). */
interface AttachmentResultListener : FilePickerCallback {
    fun add(list: ArrayList<MediaItem>)

    override fun onFilesPicked(list: ArrayList<MediaItem>) = add(list)
}
