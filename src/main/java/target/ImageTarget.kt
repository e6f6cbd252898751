package target

/** Where a Glide load delivers its image (Glide's Target). */
typealias ImageTarget<R> = com.bumptech.glide.request.target.Target<R>
