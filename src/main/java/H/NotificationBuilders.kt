package H

import android.app.Notification
import android.content.Context
import android.media.AudioAttributes
import androidx.core.app.NotificationCompat
import androidx.core.graphics.drawable.IconCompat

/**
 * The notification builder of the push message service (NotificationCompat.Builder as the app
 * calls it): [s] collects the icon, sound and audio attributes, [h] the large icon, [e] and [f] the
 * title and text, [g] the tap intent; [a] builds the notification through androidx's builder.
 */
class r_2(private val context: Context, private val channelId: String) {
    @JvmField val s: Notification = Notification()
    @JvmField var h: IconCompat? = null
    @JvmField var e: CharSequence? = null
    @JvmField var f: CharSequence? = null
    @JvmField var g: android.app.PendingIntent? = null
    private var autoCancel = false
    private var style: p_2? = null

    /** Whether a tap dismisses the notification. */
    fun c(autoCancel: Boolean): r_2 = apply { this.autoCancel = autoCancel }

    /** The expanded style. */
    fun d(style: p_2?): r_2 = apply { this.style = style }

    fun a(): Notification {
        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(s.icon)
            .setContentTitle(e)
            .setContentText(f)
            .setAutoCancel(autoCancel)
            .setContentIntent(g)
        h?.let { builder.setLargeIcon(it.toIcon(context)) }
        style?.let { builder.setStyle(NotificationCompat.BigTextStyle().bigText(it.c)) }
        s.sound?.let { builder.setSound(it) }
        val notification = builder.build()
        @Suppress("DEPRECATION")
        notification.audioStreamType = s.audioStreamType
        s.audioAttributes?.let { notification.audioAttributes = it }
        return notification
    }

    companion object {
        private const val MAX_LENGTH = 5 * 1024

        /** The text cut to the length a notification keeps (as NotificationCompat does). */
        @JvmStatic
        fun b(text: CharSequence?): CharSequence? =
            if (text != null && text.length > MAX_LENGTH) text.subSequence(0, MAX_LENGTH) else text
    }
}

/** The big-text style of a notification; [c] is the expanded text. [kind] is the style's code (2 = big text). */
class p_2(val kind: Int) {
    @JvmField var c: CharSequence? = null
}

/** AudioAttributes.Builder steps as the push service chains them. */
object q {
    @JvmStatic fun b(): AudioAttributes.Builder = AudioAttributes.Builder()
    @JvmStatic fun c(builder: AudioAttributes.Builder, contentType: Int): AudioAttributes.Builder = builder.setContentType(contentType)
    @JvmStatic fun e(builder: AudioAttributes.Builder, usage: Int): AudioAttributes.Builder = builder.setUsage(usage)
    @JvmStatic fun a(builder: AudioAttributes.Builder): AudioAttributes = builder.build()
}
