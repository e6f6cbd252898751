package app.map.cluster

import androidx.annotation.DrawableRes

/**
 * Gives the marker icon of a map point (ClusterRenderer draws single points with it): the store
 * marker of the payment locations map (app.util.helpers.ListUtils), the outage icon by customers
 * affected (app.util.helpers.ControllerFactory).
 */
fun interface MapRendererProvider {
    @DrawableRes
    fun getIconRes(item: Any?): Int
}
