package picker

/** Told the media the picker returned, or that a camera capture left no file. */
interface MediaPickerCallback {
    fun onMediaPicked(list: ArrayList<*>?)
    fun onCaptureFailed()
}
