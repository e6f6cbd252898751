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
