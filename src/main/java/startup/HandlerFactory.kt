package startup

import android.os.Handler
import android.os.Looper

/** Makes the handler that posts the delayed start-up work (SwitchRunnable kind 5). */
object HandlerFactory {
    @JvmStatic
    fun create(looper: Looper): Handler = Handler.createAsync(looper)
}
