package app.parcel

import android.content.Context

/** Reads the versions of a Google Play services module: the one bundled in the app, and the installed one (optionally forcing staging). */
interface IdentifierResolver {
    fun getIdentifier(context: Context, name: String): Int
    fun resolveIdentifierWithFlag(context: Context, name: String, flag: Boolean): Int
}
