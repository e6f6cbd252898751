package app.common

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.bumptech.glide.load.ImageHeaderParser

/** Reads an image file: decodes it, and tells its orientation and type from its header. */
interface ImageReader {
    fun decodeBitmap(options: BitmapFactory.Options): Bitmap?

    fun getOrientation(): Int

    fun getImageType(): ImageHeaderParser.ImageType
}
