package X2

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

/**
 * The app's launch screen as a pending intent (ClickActionListener kind 1 finishes the screen and
 * sends it, which opens the app again from its start).
 */
class f_2 {
    companion object b {
        /** The pending intent of [intent], or of the app's launch intent when null, under [requestCode]. */
        @JvmStatic
        fun b(requestCode: Int, context: Context, intent: Intent?): PendingIntent {
            val target = intent ?: context.packageManager.getLaunchIntentForPackage(context.packageName)
                ?: Intent().setPackage(context.packageName)
            return PendingIntent.getActivity(context, requestCode, target, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        }
    }
}
