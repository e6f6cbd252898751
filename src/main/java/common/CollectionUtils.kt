package common

/** Shared empty values (DrawableBuilder.buildRequest). */
object CollectionUtils {
    @JvmField
    val EMPTY_BYTES = ByteArray(0)
}
