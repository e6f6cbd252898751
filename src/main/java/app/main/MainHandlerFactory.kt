/*
 * Each call builds a new main-looper Handler; instance is one shared factory.
 */
package app.main

import android.os.Handler
import android.os.Looper

class MainHandlerFactory : () -> Handler {
    override fun invoke(): Handler {
        return Handler(Looper.getMainLooper())
    }

    companion object {
        val instance = MainHandlerFactory()
    }
}
