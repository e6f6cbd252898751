package app.gallery.adapter

/** Partial-bind payload of MediaAdapter: the tile was chosen. */
object SelectionPayload

/** Partial-bind payload of MediaAdapter: the tile is no longer chosen. */
object DeselectionPayload
