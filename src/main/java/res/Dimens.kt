package res

/** Dimension resources in pixels (ResourceUtils', under the name the list setups use). */
object Dimens {
    @JvmStatic
    fun getDimension(resId: Int): Float = resources.ResourceUtils.getDimension(resId)
}
