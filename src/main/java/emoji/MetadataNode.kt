package emoji

import android.util.SparseArray

/** A node of the emoji trie: its children by codepoint, and the emoji that ends here. */
class MetadataNode(defaultChildrenSize: Int) {
    private val children = SparseArray<MetadataNode>(defaultChildrenSize)
    var data: EmojiMetadata? = null
        private set

    fun get(codepoint: Int): MetadataNode? = children.get(codepoint)

    /** Adds [metadata] under its codepoints [start]..[end]: one node per codepoint, the emoji on the last. */
    fun put(metadata: EmojiMetadata, start: Int, end: Int) {
        val codepoint = metadata.getCodepointAt(start)
        var node = children.get(codepoint)
        if (node == null) {
            node = MetadataNode(1)
            children.put(codepoint, node)
        }
        if (end > start) node.put(metadata, start + 1, end) else node.data = metadata
    }
}
