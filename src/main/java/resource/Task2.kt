package resource

/** A loaded image resource: Glide's Resource. */
typealias Task2 = com.bumptech.glide.load.engine.Resource<*>
