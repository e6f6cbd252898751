package http

import okhttp3.Headers

/** The headers of a request being built (DrawableBuilder kind 6): OkHttp's Headers.Builder. */
class ScmSeriesHolder(val kind: Int) {
    private val builder = Headers.Builder()

    fun add(name: String, value: String) {
        builder.add(name, value)
    }

    fun removeAll(name: String) {
        builder.removeAll(name)
    }

    fun build(): Headers = builder.build()
}
