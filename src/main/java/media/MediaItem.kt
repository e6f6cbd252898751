package media

/** A picked picture or video (app.media.MediaItem). */
typealias MediaItem = app.media.MediaItem
