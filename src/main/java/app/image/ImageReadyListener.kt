/*
 * Hands the loaded drawable to the target with no transition, then hides the view it was given, if
 * there is one.
 */
package app.image

import android.graphics.drawable.Drawable
import android.view.View
import target.ImageTarget

class ImageReadyListener(val view: View?) {

    fun onResourceReady(
        resource: Any?,
        model: Any,
        target: ImageTarget<Drawable?>?,
        dataSource: Int,
    ) {
        val drawableResource = resource as Drawable?
        target?.onResourceReady(drawableResource, null)
        view?.visibility = View.GONE
    }
}
