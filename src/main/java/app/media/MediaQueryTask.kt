/*
 * Runs one job chosen by action and casts receiver and argument to that job's types, so a
 * mismatched pair fails with a ClassCastException. Actions 2, 3 and the default branch share one
 * pattern. Each queries the MediaStore through the host's context and projection, reads the rows
 * in order, keeps only those whose file exists on disk, and reports them through the listener. A
 * null cursor or an interrupt during the scan reports an error instead. The thread's interrupt
 * status is checked once per row, so interrupting the running thread cancels a scan.
 */
package app.media

import android.content.ContentUris
import android.net.Uri
import android.provider.MediaStore
import androidx.work.ListenableWorker
import androidx.work.impl.utils.futures.SettableFuture
import com.google.common.util.concurrent.ListenableFuture
import items.Item
import items.ItemCollection
import items.ItemHolder
import listener.ItemListener
import app.media.MediaItem
import repository.UsageChartHost
import java.io.File

/**
 * Runs the job selected by [action]:
 * 0 completes a constraint tracking worker's future with its delegate's, 1 adds an item to its owner's collection,
 * 2 lists PDF files, 3 lists images and any other value lists videos from the MediaStore.
 */
class MediaQueryTask(
    val action: Int,
    val receiver: Any,
    val argument: Any
) : Runnable {
    override fun run() {
        // Branches are matched by value, so any action outside 0 to 3, negative ones included,
        // falls through to the video query.
        when (action) {
            0 -> {
                // The future of a constraint tracking worker follows the future of the worker it
                // runs (the library's ConstraintTrackingWorker keeps its own flag and lock private).
                @Suppress("UNCHECKED_CAST")
                (receiver as SettableFuture<ListenableWorker.Result>).setFuture(argument as ListenableFuture<ListenableWorker.Result>)
                return
            }

            1 -> {
                // The owner's collection is created on the first add, so the first item goes into
                // a fresh ItemCollection and later items are appended to it.
                val owner = (receiver as ItemHolder).owner
                if (owner.items == null) {
                    owner.items = ItemCollection()
                }
                owner.items!!.add(argument as Item)
                return
            }

            2 -> {
                // With the LIKE clause below, the leading % matches any prefix. Only rows whose
                // _data path ends in "pdf" are returned, so "/docs/a.pdf" matches while
                // "/docs/a.pdf.bak" does not.
                val selectionArgs = arrayOf("%pdf")
                val host = receiver as UsageChartHost
                // A null sort order leaves the row order to the provider, unlike the image and
                // video branches, which sort by date_added descending.
                val cursor = host.context.contentResolver.query(
                    MediaStore.Files.getContentUri("external"), host.projection,
                    "_data like ?", selectionArgs, null
                )
                val listener = argument as ItemListener
                // No cursor means no list; the listener gets a new NullPointerException through
                // onError and onSuccess is not called.
                if (cursor == null) {
                    listener.onError(NullPointerException())
                } else {
                    // All six indices come from host.projection, so that projection must include
                    // these columns for the getLong and getString reads below.
                    val column = cursor.getColumnIndex("_id")
                    val collection = cursor.getColumnIndex("_display_name")
                    val column2 = cursor.getColumnIndex("_data")
                    val column3 = cursor.getColumnIndex("bucket_id")
                    val column4 = cursor.getColumnIndex("bucket_display_name")
                    val column5 = cursor.getColumnIndex("_size")
                    val files = ArrayList<MediaItem>()
                    // An empty result skips the loop and still reaches onSuccess, with an empty
                    // list.
                    if (cursor.moveToFirst()) {
                        do {
                            // Thread.interrupted() clears the flag as it reads it. On an
                            // interrupt, rows gathered so far are dropped, the cursor is closed,
                            // and only onError is called.
                            if (Thread.interrupted()) {
                                cursor.close()
                                listener.onError(NullPointerException())
                                return
                            }
                            val id = cursor.getLong(column)
                            val name: String? = cursor.getString(collection)
                            val path: String? = cursor.getString(column2)
                            val bucketId = cursor.getLong(column3)
                            val bucketName: String? = cursor.getString(column4)
                            val size = cursor.getLong(column5)
                            var file: File? = null
                            if (path != null && path.length != 0) {
                                try {
                                    file = File(path)
                                } catch (e: Exception) {
                                }
                            }
                            // A row is kept only if its path names an existing file and its name,
                            // path and bucket name are non-null. A MediaStore entry whose file was
                            // deleted is skipped without an error.
                            if (file != null && file.exists() && name != null && path != null && bucketName != null) {
                                val uri: Uri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), id)
                                // Items from this branch are tagged 3 and carry a duration of 0L.
                                files.add(MediaItem(id, name, uri, path, bucketId, bucketName, 3, size, 0L))
                            }
                        } while (cursor.moveToNext())
                    }
                    cursor.close()
                    listener.onSuccess(files)
                    // Clears any interrupt raised after the last row check, so it is not left on
                    // the thread; the returned value is ignored.
                    Thread.interrupted()
                }
                return
            }

            3 -> {
                val host = receiver as UsageChartHost
                // Images come back newest first by date_added, and the list keeps that order
                // because rows are appended as read.
                val cursor = host.context.contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, host.projection, null, null, "date_added DESC"
                )
                val listener = argument as ItemListener
                if (cursor == null) {
                    listener.onError(NullPointerException())
                } else {
                    val column = cursor.getColumnIndex("_id")
                    val collection = cursor.getColumnIndex("_display_name")
                    val column2 = cursor.getColumnIndex("_data")
                    val column3 = cursor.getColumnIndex("bucket_id")
                    val column4 = cursor.getColumnIndex("bucket_display_name")
                    val column5 = cursor.getColumnIndex("_size")
                    val files = ArrayList<MediaItem>()
                    if (cursor.moveToFirst()) {
                        do {
                            if (Thread.interrupted()) {
                                cursor.close()
                                listener.onError(NullPointerException())
                                return
                            }
                            val id = cursor.getLong(column)
                            val name: String? = cursor.getString(collection)
                            val path: String? = cursor.getString(column2)
                            val bucketId = cursor.getLong(column3)
                            val bucketName: String? = cursor.getString(column4)
                            val size = cursor.getLong(column5)
                            var file: File? = null
                            if (path != null && path.length != 0) {
                                try {
                                    file = File(path)
                                } catch (e: Exception) {
                                }
                            }
                            if (file != null && file.exists() && name != null && path != null && bucketName != null) {
                                val uri: Uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                                // Items from this branch are tagged 1 and carry a duration of 0L,
                                // as in the PDF branch.
                                files.add(MediaItem(id, name, uri, path, bucketId, bucketName, 1, size, 0L))
                            }
                        } while (cursor.moveToNext())
                    }
                    cursor.close()
                    listener.onSuccess(files)
                    Thread.interrupted()
                }
                return
            }

            else -> {
                val host = receiver as UsageChartHost
                // Videos are sorted newest first like images. This branch reads one more column,
                // duration, which also has to be in host.projection.
                val cursor = host.context.contentResolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, host.projection, null, null, "date_added DESC"
                )
                val listener = argument as ItemListener
                if (cursor == null) {
                    listener.onError(NullPointerException())
                } else {
                    val column = cursor.getColumnIndex("_id")
                    val collection = cursor.getColumnIndex("_display_name")
                    val column2 = cursor.getColumnIndex("_data")
                    val column3 = cursor.getColumnIndex("bucket_id")
                    val column4 = cursor.getColumnIndex("bucket_display_name")
                    val column5 = cursor.getColumnIndex("_size")
                    val column8 = cursor.getColumnIndex("duration")
                    val files = ArrayList<MediaItem>()
                    if (cursor.moveToFirst()) {
                        do {
                            if (Thread.interrupted()) {
                                cursor.close()
                                listener.onError(NullPointerException())
                                return
                            }
                            val id = cursor.getLong(column)
                            val name: String? = cursor.getString(collection)
                            val path: String? = cursor.getString(column2)
                            val bucketId = cursor.getLong(column3)
                            val bucketName: String? = cursor.getString(column4)
                            val size = cursor.getLong(column5)
                            val duration = cursor.getLong(column8)
                            var file: File? = null
                            if (path != null && path.length != 0) {
                                try {
                                    file = File(path)
                                } catch (e: Exception) {
                                }
                            }
                            if (file != null && file.exists() && name != null && path != null && bucketName != null) {
                                val uri: Uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)
                                // Items from this branch are tagged 2 and are the only ones whose
                                // duration comes from the cursor.
                                files.add(MediaItem(id, name, uri, path, bucketId, bucketName, 2, size, duration))
                            }
                        } while (cursor.moveToNext())
                    }
                    cursor.close()
                    listener.onSuccess(files)
                    Thread.interrupted()
                }
                return
            }
        }
    }
}
