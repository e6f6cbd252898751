package loading

import app.startup.FetchRequest
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher

/**
 * A load in progress: its key, who hears the outcome, its options, the fetch under way (answers of
 * an older fetch are ignored) and the data it produced.
 */
class LoadRequest(val requestKey: Any?, val listener: LoadListener, val options: LoadOptions) {
    var fetchRequest: FetchRequest? = null
    var result: Any? = null
}

/** Told how a load ends: failed, data ready to keep, or data handed on as loaded. */
interface LoadListener {
    fun onException(key: Any?, error: Exception, fetcher: DataFetcher<*>, source: DataSource)
    fun onReady()
    fun onDataLoaded(key: Any?, data: Any?, fetcher: DataFetcher<*>, source: DataSource, requestKey: Any?)
}

/** A load's options: [transform] tells which data sources its cache strategy keeps. */
class LoadOptions(val transform: CacheStrategy)

fun interface CacheStrategy {
    fun isSupported(source: DataSource): Boolean
}
