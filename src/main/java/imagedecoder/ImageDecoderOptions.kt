package imagedecoder

import android.graphics.ImageDecoder
import decode.DecodeOptions

/** Applies the requested size (when both are positive) and the allocator of [options] to a decoder. */
class ImageDecoderOptions(private val width: Int, private val height: Int, private val options: DecodeOptions) :
    ImageDecoder.OnHeaderDecodedListener {
    override fun onHeaderDecoded(decoder: ImageDecoder, info: ImageDecoder.ImageInfo, source: ImageDecoder.Source) {
        if (width > 0 && height > 0) decoder.setTargetSize(width, height)
        if (options.preferSoftware) decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
    }
}
