package play

import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import com.google.android.gms.tasks.TaskCompletionSource

/** Completes the review flow's task when Play's dialog wrapper activity reports back (any result). */
class ResultReceiverWrapper(handler: Handler, private val source: TaskCompletionSource<Void?>) : ResultReceiver(handler) {
    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        source.trySetResult(null)
    }
}
