package model

import app.media.MediaItem

/** An album of the media picker: a folder of the device and its pictures or videos. */
class AlbumItem(val id: Long, val title: String, val items: ArrayList<MediaItem> = ArrayList())
