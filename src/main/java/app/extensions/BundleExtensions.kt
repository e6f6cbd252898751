package app.extensions

import android.os.Build
import android.os.Bundle
import android.os.Parcelable

/** The Parcelable under [key] (the typed lookup on API 33+, the older one before). */
fun <T : Parcelable> Bundle.getParcelableCompat(key: String, clazz: Class<T>): T? =
    if (Build.VERSION.SDK_INT >= 33) getParcelable(key, clazz) else @Suppress("DEPRECATION") clazz.cast(getParcelable(key))

/** The list of Parcelables under [key]. */
fun <T : Parcelable> Bundle.getParcelableArrayListCompat(key: String, clazz: Class<T>): ArrayList<T>? =
    if (Build.VERSION.SDK_INT >= 33) getParcelableArrayList(key, clazz) else @Suppress("DEPRECATION") getParcelableArrayList(key)
