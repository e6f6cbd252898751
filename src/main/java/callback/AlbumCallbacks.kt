package callback

import model.AlbumItem

/** Told which album of the media picker was tapped. */
interface AlbumCallbacks {
    fun onClick(album: AlbumItem)
}
