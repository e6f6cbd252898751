/*
 * Starts an image request into an ImageView. It picks a downsample strategy and transform from
 * imageLoadType, adds placeholder and error drawables when they are given, makes the optional view
 * visible and attaches an ImageReadyListener that hides that view again once the image is ready.
 */
package app.image

import android.view.View
import android.widget.ImageView
import transformation.CenterCrop
import transformation.CenterInside
import transformation.DownsampleStrategy
import transformation.FitCenter

object GlideImageLoader {

    @JvmStatic
    fun load(
        requestBuilder: ImageRequest,
        placeholder: Int,
        errorPlaceholder: Int,
        url: ImageView,
        view: View?,
        imageLoadType: Int,
    ) {
        var requestBuilder = requestBuilder

        // 2 gives fit-center and 3 gives center-inside, and both of these also mark the request as
        // scale-only or no transform; any other value gives center-crop.
        when (imageLoadType) {
            2 -> {
                requestBuilder =
                    requestBuilder.optionalTransform(DownsampleStrategy.FIT_CENTER, FitCenter())
                        .apply { isScaleOnlyOrNoTransform = true }
            }

            3 -> {
                requestBuilder =
                    requestBuilder.optionalTransform(DownsampleStrategy.CENTER_INSIDE, CenterInside())
                        .apply { isScaleOnlyOrNoTransform = true }
            }

            else -> {
                requestBuilder =
                    requestBuilder.optionalTransform(
                        DownsampleStrategy.CENTER_OUTSIDE,
                        CenterCrop()
                    )
            }
        }

        // -1 means no drawable, and any other value, including 0, is passed on as a resource id.
        if (placeholder != -1) {
            requestBuilder = requestBuilder.placeholder(placeholder)
        }
        if (errorPlaceholder != -1) {
            requestBuilder = requestBuilder.error(errorPlaceholder)
        }

        // The view is shown before the request starts, so the listener's GONE always comes after
        // it.
        view?.visibility = View.VISIBLE
        requestBuilder
            .listener(ImageReadyListener(view))
            .into(url)

    }
}
