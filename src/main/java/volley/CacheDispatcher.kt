package volley

/** Volley's cache thread (quit() stops it). */
typealias CacheDispatcher = com.android.volley.CacheDispatcher
