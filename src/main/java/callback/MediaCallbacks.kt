package callback

import app.media.MediaItem

/** Told which tile of the media picker's grid was tapped. */
interface MediaCallbacks {
    fun onClick(item: MediaItem, position: Int)
}
