package runtime

import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.TransportRuntime

/** The data transport runtime as the forced sender (SwitchRunnable's last kind) reaches it. */
class RuntimeHolder private constructor(private val runtime: TransportRuntime) {

    /** Uploads the events waiting for a destination. */
    inner class Uploader {
        fun upload(context: TransportContext, attemptNumber: Int) {
            runtime.uploader.upload(context, attemptNumber) {}
        }
    }

    val uploader = Uploader()

    companion object {
        @JvmStatic
        fun instance(): RuntimeHolder = RuntimeHolder(TransportRuntime.getInstance())
    }
}
