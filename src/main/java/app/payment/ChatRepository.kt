package app.payment

import android.content.Context
import java.util.Locale

/**
 * The device facts that analytics events carry: the country of the device's locale and the screen
 * resolution. One instance per process, from [holder].
 */
class ChatRepository private constructor(context: Context) {
    val country: String = Locale.getDefault().country

    val screenResolution: String = context.resources.displayMetrics.let { "${it.widthPixels}x${it.heightPixels}" }

    /** Builds the instance on the first get and hands the same one out after. */
    class Holder {
        @Volatile
        private var instance: ChatRepository? = null

        fun get(context: Context): ChatRepository =
            instance ?: synchronized(this) {
                instance ?: ChatRepository(context.applicationContext ?: context).also { instance = it }
            }
    }

    companion object {
        @JvmField
        val holder = Holder()
    }
}
