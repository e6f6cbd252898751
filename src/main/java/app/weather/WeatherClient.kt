package app.weather

import com.pelnelio.scm.application.GlobalAccess

/** The weather service client's settings: the referer its requests send (the app's package). */
class DrawableBuilder private constructor() {
    val referer: Any? get() = GlobalAccess.appContext.packageName

    companion object {
        private val settings = DrawableBuilder()

        @JvmStatic
        fun instance(): DrawableBuilder = settings
    }
}

/** A weather service request: the URL it is fetched from. */
interface SelectionPayload {
    fun url(): String
}
