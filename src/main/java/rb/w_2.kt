package rb

/** The name the app's files give OkHttp's HttpUrl (a request's address). */
typealias w_2 = okhttp3.HttpUrl
