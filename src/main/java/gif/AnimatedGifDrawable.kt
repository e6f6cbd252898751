package gif

/** An animated GIF drawable: Glide's GifDrawable. */
typealias AnimatedGifDrawable = com.bumptech.glide.load.resource.gif.GifDrawable
