package app.compat

import android.os.Bundle
import android.os.Parcelable

/** The type-checked Bundle reads of Android 14 and later. */
object IndexPayload {
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun getParcelableArrayList(bundle: Bundle, key: String, clazz: Class<out Parcelable?>?): java.util.ArrayList<*>? =
        bundle.getParcelableArrayList(key, (clazz ?: Parcelable::class.java) as Class<Parcelable>)

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun getParcelable(bundle: Bundle, key: String, clazz: Class<out Parcelable?>): Any? =
        bundle.getParcelable(key, clazz as Class<Parcelable>)
}
