/*
 * Passes typed search text to the fragment on the given looper. Only messages with what 1 are
 * handled, and all others are ignored.
 */
package outage.view

import android.os.Handler
import android.os.Looper
import android.os.Message

class SearchHandler(private val fragment: OutageFragment, looper: Looper) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        if (msg.what == 1) {
            // The cast throws if a what-1 message carries anything other than a String.
            val userInput = msg.obj as String
            fragment.searchComponent.search(userInput)
        }
    }

}
