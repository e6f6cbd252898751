package app.image

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/** A Glide request for a drawable, as the image loader builds it. */
typealias ImageRequest = RequestBuilder<Drawable>

/**
 * Downsamples with [strategy] and transforms the image where it needs it: the public form of
 * Glide's optional transforms (fit centre and centre inside only scale, centre crop crops).
 */
@Suppress("UNUSED_PARAMETER")
fun ImageRequest.optionalTransform(strategy: DownsampleStrategy, transformation: Transformation<Bitmap>): ImageRequest =
    when (strategy) {
        DownsampleStrategy.FIT_CENTER -> optionalFitCenter()
        DownsampleStrategy.CENTER_INSIDE -> optionalCenterInside()
        else -> optionalCenterCrop()
    }

/** Whether the request only scales; Glide's fit-centre and centre-inside transforms set it themselves. */
var ImageRequest.isScaleOnlyOrNoTransform: Boolean
    get() = !isTransformationRequired
    @Suppress("UNUSED_PARAMETER")
    set(value) {}

/** Hides [listener]'s view once the image is ready; Glide still draws the image into its target. */
fun ImageRequest.listener(listener: ImageReadyListener): ImageRequest = listener(object : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean = false

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        listener.onResourceReady(resource, model, null, dataSource.ordinal)
        return false
    }
})
