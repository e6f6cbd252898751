/*
 * Main-looper handler that turns message 1, whose obj holds the query string, into an address
 * lookup on the fragment's map view model; other codes are ignored.
 */
package outage.view

import android.os.Handler
import android.os.Looper
import android.os.Message

class OutageHandler(
    private val fragment: OutageFragment3,
    mainLooper: Looper
) : Handler(mainLooper) {
    override fun handleMessage(msg: Message) {

        when (msg.what) {
            1 -> {
                val text = msg.obj as String

                fragment.mapViewModel.getAddressList(text)
            }
        }
    }
}
