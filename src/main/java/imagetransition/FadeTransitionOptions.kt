package imagetransition

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.TransitionFactory

/** Glide's transition options of a drawable (the fade in of a loaded image). */
typealias FadeTransitionOptions = DrawableTransitionOptions

/** The transition the options play: setting it makes the image use it. */
var DrawableTransitionOptions.transitionFactory: TransitionFactory<Drawable>?
    get() = null
    set(value) {
        if (value != null) transition(value)
    }
