package app.attachment.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.media.MediaItem
import app.util.UiHelper
import com.pelnelio.scm.module.common.view.AttachmentViewerActivity
import message.model.AttachmentCreator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Attachments: an image picked for a message becomes the reply's attachment
 * (AttachmentCreator, as MessageThreadFragment adds it), opening it starts AttachmentViewerActivity,
 * and the viewer shows that file's picture under its name.
 */
@RunWith(RobolectricTestRunner::class)
class AttachmentViewerTest {

    @Test
    fun aPickedImageOpensInTheViewer() {
        val app = RuntimeEnvironment.getApplication()
        val file = File(app.cacheDir, "meter.png")
        file.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val attachment = AttachmentCreator.create(MediaItem(1, file.name, Uri.fromFile(file), file.path, 0, "Camera", 0, file.length(), 0))

        UiHelper.openAttachment(attachment)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(AttachmentViewerActivity::class.java.name, intent.component?.className)
        val viewer = Robolectric.buildActivity(AttachmentViewerActivity::class.java, intent).setup().get()

        assertFalse(viewer.isFinishing)
        assertEquals(Uri.fromFile(file), viewer.attachment?.attachmentUri)
        assertEquals("meter.png", viewer.findViewById<TextView>(2131363647)!!.text.toString())
        assertEquals(View.GONE, viewer.findViewById<View>(2131364141)!!.visibility)
        val image = viewer.findViewById<ImageView>(2131362756)!!
        val end = System.currentTimeMillis() + 10_000
        while (image.drawable == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(Color.RED, (image.drawable as BitmapDrawable).bitmap.getPixel(1, 1))
    }
}
