package testsupport

import android.os.Looper
import androidx.lifecycle.LiveData
import org.robolectric.Shadows.shadowOf

/**
 * Runs [request] and waits up to 10 s for [data] to hold a new value, running the main looper, where the
 * network thread posts its callbacks; without one it fails with [failure]'s text.
 */
fun <T> awaitChange(data: LiveData<T>, failure: () -> String = { "no answer" }, request: () -> Unit): T {
    val before = data.value
    request()
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        val now = data.value
        if (now != null && now !== before) return now
        Thread.sleep(20)
    }
    throw AssertionError(failure())
}
