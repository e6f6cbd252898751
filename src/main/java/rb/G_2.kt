package rb

/** The name the app's files give OkHttp's RequestBody. */
typealias G_2 = okhttp3.RequestBody
