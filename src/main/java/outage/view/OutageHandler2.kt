/*
 * Runs the list child's outage filter when a message with what 1 and a String query arrives; other
 * messages are ignored.
 */
package outage.view

import android.os.Handler
import android.os.Looper
import android.os.Message

class OutageHandler2(private val fragment: OutageFragment2, looper: Looper) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        if (msg.what == 1) {
            val query = msg.obj as String
            fragment.filterOutages(query)
        }
    }
}
