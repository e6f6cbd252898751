package startup

import android.content.Context
import android.content.Intent

/**
 * Opens the app's launcher screen in a new task when it runs (SwitchRunnable kind 5 posts it a
 * few seconds late). [kind] 0 is the only kind.
 */
class DelayedLaunch(private val context: Context, private val kind: Int) : Runnable {
    override fun run() {
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
