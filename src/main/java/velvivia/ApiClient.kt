package velvivia

/**
 * The HTTP client (OkHttp and Retrofit for one pinning configuration) goes by both names.
 */
typealias ApiClient = RequestBodyBuilder
