package app.ui.behavior

import android.view.View
import app.view2.ViewCompatHelper
import java.util.WeakHashMap

private val animationState = WeakHashMap<View, Any?>()

/** The per-view animation state ViewCompat keeps, read before a settle runnable posts its next frame. */
val ViewCompatHelper.cache: MutableMap<View, Any?>
    get() = animationState

/** One settle step of the drag helper, callbacks delivered now (as SwipeDismissBehavior's own settle runnable does). */
fun androidx.customview.widget.ViewDragHelper.continueSettling(): Boolean = continueSettling(true)
