package decode

/** How an animated image is decoded: in software memory (not hardware bitmaps) when [preferSoftware]. */
class DecodeOptions(val preferSoftware: Boolean = false)
