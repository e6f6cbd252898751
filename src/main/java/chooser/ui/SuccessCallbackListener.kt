/*
 * Adapts a Kotlin function to a Play services OnSuccessListener and passes the task result to it
 * unchanged.
 */
package chooser.ui

import com.google.android.gms.tasks.OnSuccessListener
import com.pelnelio.scm.module.chat_view.ChatActivity

class SuccessCallbackListener(
    private val callback: Function1<Any?, Unit>,
    private val type: Int
) : OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) {
        when (type) {
            2 -> {
                // For type 2, ChatActivity.MODE is read and its value discarded before the
                // callback. Every other type just calls the callback.
                ChatActivity.MODE
                callback(result)
            }

            else -> {
                callback(result)
            }
        }
    }
}
