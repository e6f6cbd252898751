package app.result

import app.error2.ApiErrorDetails

/**
 * What a view model hands its screen for one request: the data the request produced, or the error
 * that came instead of it.
 */
open class Resource<T>(val data: T? = null, val error: ApiErrorDetails? = null) {

    /** A request that succeeded, with its data. */
    class Success<T>(data: T) : Resource<T>(data)

    /** A request that failed, with the error the server gave. */
    class DataError<T>(val errorDetails: ApiErrorDetails?) : Resource<T>(null, errorDetails)
}
