package com.google.android.gms.internal.measurement

import android.content.ContentResolver
import android.database.ContentObserver
import android.net.Uri
import java.util.concurrent.atomic.AtomicBoolean

/*
 * The Google services settings lookup under the names the app's files give it: x1_2 its content
 * URIs, y1_2 the process-wide cache, C1_2 the observer that invalidates it, A1_2 the queries,
 * E1_2 a failed query.
 */

/** The settings provider's URIs: [a] single keys, [b] all keys under prefixes. */
object x1_2 {
    @JvmField
    val a: Uri = Uri.parse("content://com.google.android.gsf.gservices")

    @JvmField
    val b: Uri = Uri.parse("content://com.google.android.gsf.gservices/prefix")
}

/** The process-wide settings cache ([a]). */
object y1_2 {
    @JvmField
    val a = GservicesCache()
}

/** Marks the cache stale when the settings provider changes ([kind] 0). */
class C1_2(private val cache: GservicesCache, private val kind: Int) : ContentObserver(null) {
    override fun onChange(selfChange: Boolean) {
        cache.a.set(true)
    }
}

/** A settings query that failed. */
class E1_2(message: String) : Exception(message)

/** The settings provider queries. */
class A1_2 {
    companion object {
        /** The value of [key], or null when it is unset. */
        @JvmStatic
        fun a(resolver: ContentResolver, key: String): String? {
            val cursor = resolver.query(x1_2.a, null, null, arrayOf(key), null) ?: throw E1_2("ContentResolver query failed")
            cursor.use { return if (it.moveToFirst()) it.getString(1) else null }
        }

        /** All values whose keys start with one of [prefixes]; [marker] tells this form apart. */
        @JvmStatic
        fun b(resolver: ContentResolver, prefixes: Array<String>, marker: A1_2): HashMap<Any?, Any?>? {
            val cursor = resolver.query(x1_2.b, null, null, prefixes, null) ?: throw E1_2("ContentResolver query failed")
            val values = HashMap<Any?, Any?>()
            cursor.use { while (it.moveToNext()) values[it.getString(0)] = it.getString(1) }
            return values
        }
    }
}
