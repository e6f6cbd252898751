package transformation

/** Glide's bitmap transformations and downsampling strategies, under the names the image loader uses. */
typealias CenterCrop = com.bumptech.glide.load.resource.bitmap.CenterCrop
typealias CenterInside = com.bumptech.glide.load.resource.bitmap.CenterInside
typealias FitCenter = com.bumptech.glide.load.resource.bitmap.FitCenter
typealias DownsampleStrategy = com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
