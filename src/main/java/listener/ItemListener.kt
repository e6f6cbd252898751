package listener

import app.media.MediaItem

/** Gets the result of a media store query (MediaQueryTask): the files found, or what went wrong. */
interface ItemListener {
    fun onSuccess(items: ArrayList<MediaItem>)
    fun onError(e: Throwable)
}
