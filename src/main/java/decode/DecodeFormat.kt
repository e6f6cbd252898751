package decode

/** The options of a decode/transcode: Glide's Options. */
typealias DecodeFormat = com.bumptech.glide.load.Options
