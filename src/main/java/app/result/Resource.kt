package app.result

import app.error2.ApiErrorDetails

/**
 * What a view model hands its screen for one request: the data the request produced, or the error
 * that came instead of it. Read as a one-shot event, getContentIfNotHandled() gives the data once
 * and null afterwards, so a screen that observes it again does not act twice.
 */
open class Resource<T>(
    @get:JvmName("dataValue") val data: T? = null,
    val error: ApiErrorDetails? = null
) {

    private var handled = false

    /** The data the first time it is asked for, null from then on. */
    fun getContentIfNotHandled(): T? {
        if (handled) return null
        handled = true
        return data
    }

    /** The data, whether or not it was handled. */
    fun getContent(): T? = data

    fun getData(): T? = data

    /** The data (the decompiled callers' data() form). */
    fun data(): T? = data

    val value: T?
        get() = data

    /** The data when the request succeeded with an [R] (e.g. result.onSuccess<ValidatedAccount>()), else null. */
    inline fun <reified R> onSuccess(): R? = data as? R

    /** A request that succeeded, with its data. */
    class Success<T>(data: T) : Resource<T>(data)

    /** A request that failed, with the error the server gave. */
    class DataError<T>(val errorDetails: ApiErrorDetails?) : Resource<T>(null, errorDetails)
}
