package compat

import android.os.Bundle
import android.os.Parcelable
import app.util.AppUtils

/** The parcelable stored under [key] when it is a [clazz] (Bundle.getParcelable on every API level). */
fun <T : Parcelable> Bundle.getParcelableCompat(key: String, clazz: Class<T>): T? =
    AppUtils.getParcelableCompat(this, key, clazz)

/** The same, with the bundle passed in. */
@JvmName("getParcelableFrom")
fun <T : Parcelable> getParcelableCompat(bundle: Bundle, key: String, clazz: Class<T>): T? =
    AppUtils.getParcelableCompat(bundle, key, clazz)

/** The drawable [resId] (vectors too). */
fun loadDrawable(context: android.content.Context, resId: Int): android.graphics.drawable.Drawable? =
    androidx.appcompat.content.res.AppCompatResources.getDrawable(context, resId)

/** The same as [loadDrawable], in the object form some screens call it by. */
object DrawableLoader {
    @JvmStatic
    fun loadDrawable(context: android.content.Context, resId: Int): android.graphics.drawable.Drawable? =
        compat.loadDrawable(context, resId)
}
