package app.parcel

import android.content.Context
import com.google.android.gms.dynamite.DynamiteModule

/** The module versions an IdentifierResolver reports, read through Play services' DynamiteModule. */
object ParcelHelper {
    @JvmStatic
    fun findIdentifier(context: Context, name: String): Int = DynamiteModule.getLocalVersion(context, name)

    @JvmStatic
    fun findIdentifierWithFlag(context: Context, name: String, flag: Boolean): Int = DynamiteModule.zza(context, name, flag)
}
