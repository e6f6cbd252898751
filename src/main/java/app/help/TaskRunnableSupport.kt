package app.help

import android.content.Context
import android.net.Uri
import android.view.View
import app.databinding.BaseGridAdapter
import app.views.ViewFinder
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.textfield.TextInputLayout
import com.halilibo.bvpkotlin.BetterVideoPlayer
import java.io.FileInputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.channels.FileChannel

/*
 * The names under which TaskRunnable's kinds reach their targets.
 */

/** Kind 5: the start service screen's step list. */
val BaseGridAdapter.view: View get() = recyclerView

/** Kind 13: the carousel lays its items out again after its size changed. */
fun CarouselLayoutManager.v0() = requestLayout()

/** Kind 17: the player's controls (every view over the video) go away. */
fun BetterVideoPlayer.c() {
    for (i in 1 until childCount) getChildAt(i).visibility = View.GONE
}

/** Kind 23: the field's input frame (its first child) is laid out again. */
val TextInputLayout.d: View get() = getChildAt(0)

/** Kind 24: the fetched font file, mapped read-only (null when it can't be opened). */
fun ViewFinder.mapFile(context: Context, uri: Uri): ByteBuffer? =
    context.contentResolver.openFileDescriptor(uri, "r")?.use { pfd ->
        FileInputStream(pfd.fileDescriptor).use { input ->
            val channel = input.channel
            channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size())
        }
    }

/**
 * Kind 24: the emoji metadata of a mapped emoji font: the flatbuffer that the font's OpenType
 * "meta" table holds under the "Emji" tag (big-endian font tables, a little-endian flatbuffer
 * whose root table the first int points at).
 */
fun app.base.BaseFragment.Companion.readMetadata(buffer: ByteBuffer): metadata.MetadataList {
    val font = buffer.duplicate().order(ByteOrder.BIG_ENDIAN)
    val tableCount = font.getShort(4).toInt() and 0xFFFF
    var metaOffset = -1
    for (i in 0 until tableCount) {
        val record = 12 + i * 16
        if (font.getInt(record) == META_TAG) {
            metaOffset = font.getInt(record + 8)
            break
        }
    }
    if (metaOffset < 0) throw IOException("The font has no meta table.")
    val mapCount = font.getInt(metaOffset + 12)
    for (i in 0 until mapCount) {
        val map = metaOffset + 16 + i * 12
        val tag = font.getInt(map)
        if (tag == EMJI_TAG || tag == EMJI_TAG_DEPRECATED) {
            val start = metaOffset + font.getInt(map + 4)
            val data = buffer.duplicate().order(ByteOrder.LITTLE_ENDIAN)
            return metadata.MetadataList(data, start + data.getInt(start))
        }
    }
    throw IOException("The font has no emoji metadata.")
}

private const val META_TAG = 0x6D657461 // "meta"
private const val EMJI_TAG = 0x456D6A69 // "Emji"
private const val EMJI_TAG_DEPRECATED = 0x656D6A69 // "emji"
