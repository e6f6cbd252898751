package resource

import android.graphics.drawable.AnimatedImageDrawable

/** A decoded animated image and the kind of resource it is kept as. */
class AnimatedImageResult(val drawable: AnimatedImageDrawable, val kind: Int)
