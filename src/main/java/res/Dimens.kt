package res

/** Dimension resources in pixels (ResourceHelper's, under the name the list setups use). */
object Dimens {
    @JvmStatic
    fun getDimension(resId: Int): Float = ResourceHelper.getDimension(resId)
}
