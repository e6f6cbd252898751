package media

import app.media.MediaItem

/** Where loading the device's media stands. */
sealed class MediaLoadState

/** The media query is running. */
object LoadingState : MediaLoadState()

/** The media query is done; its items are in the result. */
object LoadedState : MediaLoadState()

/** One state of the media picker's list: where loading stands and the media found so far. */
class MediaResult(val status: MediaLoadState, val items: List<MediaItem>)
