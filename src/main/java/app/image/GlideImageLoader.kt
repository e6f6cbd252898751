package app.image

import android.view.View
import android.widget.ImageView
import app.image.ImageRequest as RequestBuilder
import transformation.CenterCrop
import transformation.CenterInside
import transformation.DownsampleStrategy
import transformation.FitCenter

object GlideImageLoader {

    @JvmStatic
    fun load(
        requestBuilder: RequestBuilder,
        placeholder: Int,
        errorPlaceholder: Int,
        url: ImageView,
        view: View?,
        imageLoadType: Int,
    ) {
        var requestBuilder = requestBuilder

        // Type 2 fits the image inside the view, type 3 only shrinks it to fit, and any other
        // value center-crops.
        when (imageLoadType) {
            2 -> {
                requestBuilder =
                    requestBuilder.optionalTransform(DownsampleStrategy.FIT_CENTER, FitCenter())
                        .apply { isScaleOnlyOrNoTransform = true } as RequestBuilder
            }

            3 -> {
                requestBuilder =
                    requestBuilder.optionalTransform(DownsampleStrategy.CENTER_INSIDE, CenterInside())
                        .apply { isScaleOnlyOrNoTransform = true } as RequestBuilder
            }

            else -> {
                requestBuilder =
                    requestBuilder.optionalTransform(
                        DownsampleStrategy.CENTER_OUTSIDE,
                        CenterCrop()
                    ) as RequestBuilder
            }
        }

        // -1 means no placeholder, so the builder keeps its current setting.
        if (placeholder != -1) {
            requestBuilder = requestBuilder.placeholder(placeholder) as RequestBuilder
        }
        if (errorPlaceholder != -1) {
            requestBuilder = requestBuilder.error(errorPlaceholder) as RequestBuilder
        }

        // The view is shown before loading starts and is hidden again by ImageReadyListener once
        // the image is ready.
        view?.visibility = View.VISIBLE
        requestBuilder
            .listener(ImageReadyListener(view))
            .into(url)

    }
}
