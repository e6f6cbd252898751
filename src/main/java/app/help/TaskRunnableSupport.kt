package app.help

import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import android.view.View
import androidx.emoji2.text.MetadataRepo
import androidx.emoji2.text.flatbuffer.MetadataList
import app.databinding.BaseGridAdapter
import app.views.ViewFinder
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.textfield.TextInputLayout
import com.halilibo.bvpkotlin.BetterVideoPlayer
import java.io.FileInputStream
import java.nio.ByteBuffer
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

/** Kind 24: the emoji metadata of a mapped emoji font. */
fun app.base.BaseFragment.Companion.readMetadata(buffer: ByteBuffer): MetadataList =
    MetadataRepo.create(Typeface.DEFAULT, buffer).metadataList
