package M1

import android.os.Handler
import java.util.concurrent.Executor

/** Runs delivery tasks on [handler]'s thread (the response delivery's executor); [kind] 0 posts each task. */
class f_2(private val handler: Handler, private val kind: Int) : Executor {
    override fun execute(command: Runnable) {
        handler.post(command)
    }
}
