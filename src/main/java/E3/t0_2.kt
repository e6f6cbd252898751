package E3

import com.android.volley.ExecutorDelivery
import com.android.volley.Request
import com.android.volley.Response
import java.util.concurrent.Executor

/**
 * A task run on a delivery thread, [kind] tells which. Kind 10 delivers a network response
 * ([first] the request, [second] its response, [third] a runnable to run after it) through Volley's
 * own delivery, on the thread that runs this task.
 */
class t0_2(private val first: Any?, private val second: Any?, private val third: Any?, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            10 -> ExecutorDelivery(Executor { it.run() })
                .postResponse(first as Request<*>, second as Response<*>?, third as Runnable?)
        }
    }
}
