package imageoptions

/** Glide's request options (placeholder, error image, transformations). */
typealias ImageRequestOptions = com.bumptech.glide.request.RequestOptions
