package app.download

import app.error2.ApiErrorHandler
import app.filedownload.FileDownloadViewModel
import net.ApiClient

class LazyParserHolder(callback: FileDownloadViewModel) : ApiClient(callback) {
    /**
     * The parser is built on the first getApiParser call and then reused.
     */
    private val parserLazy = lazy { TagParserFactory() }
    override fun getApiParser(): ApiErrorHandler = parserLazy.value
}
