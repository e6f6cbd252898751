package app.parcel

import android.content.Context
import com.google.android.gms.dynamite.DynamiteModule

/** Loads a Play services module (the maps renderer's, KmlStyleParser.getMapsModuleContext). */
object DynamiteLoader {
    /** The newer of the remote and the local module wins. */
    @JvmField
    val loadFlags: DynamiteModule.VersionPolicy = DynamiteModule.PREFER_HIGHEST_OR_LOCAL_VERSION

    @JvmStatic
    fun load(context: Context, policy: DynamiteModule.VersionPolicy, moduleName: String): DynamiteModule =
        DynamiteModule.load(context, policy, moduleName)
}
