package emoji

import app.network.NetworkRequestHandler
import metadata.MetadataList

/**
 * Emoji [index] of an emoji font's metadata (NetworkRequestHandler(typeface, list) holds the
 * list in `first`): its entry in the list (field 6 of the list), and the codepoints it is made of
 * (field 16 of the entry).
 */
class EmojiMetadata(private val repo: NetworkRequestHandler, val index: Int) {
    fun getMetadataItem(): MetadataList = (repo.first as MetadataList).tableAt(6, index)

    fun getCodepointsLength(): Int = getMetadataItem().vectorLength(16)

    fun getCodepointAt(position: Int): Int = getMetadataItem().intAt(16, position)
}
