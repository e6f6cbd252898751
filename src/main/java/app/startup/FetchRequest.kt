package app.startup

import com.bumptech.glide.load.data.DataFetcher

/** One fetch of a load: the key of the data asked for and the fetcher that gets it. */
class FetchRequest(val dataKey: Any?, val dataFetcher: DataFetcher<*>)
