package binding

/** Which HTTP methods take a request body (DrawableBuilder.method): OkHttp's HttpMethod. */
typealias RequestMethods = okhttp3.internal.http.HttpMethod
