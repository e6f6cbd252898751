package app.base

import app.media.MediaItem

/** A screen that takes files picked on the device (the media picker's or the document chooser's result). */
interface FilePickerCallback {
    fun onFilesPicked(list: ArrayList<MediaItem>)
}
