package M1

/** A Volley network request (the delivery code's name for it). */
typealias Request = com.android.volley.Request<*>
