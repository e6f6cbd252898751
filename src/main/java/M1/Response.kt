package M1

/** A Volley network response (the delivery code's name for it). */
typealias Response = com.android.volley.Response<*>
