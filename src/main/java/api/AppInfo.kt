package api

/** The app's identity for the User-Agent header: the interceptor that sends it (its context and app name). */
typealias AppInfo = velvivia.UserAgentInterceptor
