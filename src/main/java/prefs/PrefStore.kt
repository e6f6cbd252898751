package prefs

import android.content.SharedPreferences
import java.util.ArrayDeque

/**
 * A queue of strings kept in shared preferences under [mKey], joined with
 * [mWriteRequestSeparator] (TaskRunnable kind 2 writes it back).
 */
class PrefStore(
    @JvmField val mPrefs: SharedPreferences,
    @JvmField val mKey: String,
    @JvmField val mWriteRequestSeparator: String,
) {
    @JvmField
    val mWriteRequestList = ArrayDeque<String>()
}
