package velvivia

import java.io.IOException

/**
 * Thrown by ConnectivityCacheInterceptor when no usable network is up; the request is not sent.
 */
class NoConnectivityException : IOException("No internet connection")
