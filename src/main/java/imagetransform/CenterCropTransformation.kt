package imagetransform

/** Glide's centre-crop transformation. */
typealias CenterCropTransformation = com.bumptech.glide.load.resource.bitmap.CenterCrop
