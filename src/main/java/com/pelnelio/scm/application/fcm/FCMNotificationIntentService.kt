/*
 * Turns Firebase Cloud Messaging pushes into system notifications. onMessageReceived reads the
 * sent time and message ID. It takes the text from the "message" entry of z() when that map is
 * non-empty, otherwise from A(). It sanitizes that text and passes it to showNotification.
 * showNotification creates the high-importance channel if it is missing, then fills
 * notificationBuilder with the app name, the message and a one-shot intent that opens the launcher
 * activity.
 */
package com.pelnelio.scm.application.fcm

import H.p_2
import H.q
import H.r_2
import com.google.firebase.messaging.RemoteMessage
import app.util.AppUtils
import app.util3.BankNameParser
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.util.Log
import androidx.core.graphics.drawable.IconCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import java.security.SecureRandom

class FCMNotificationIntentService : FirebaseMessagingService() {


    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        //Extracting the message ID and Sending Time
        val dat = remoteMessage.a
        // The application instance must be available before messages are handled.
        GlobalAccess.instance!!
        val sntm = dat.get("google.sent_time")
        // The sent time may arrive as a Long or a String. Text such as "abc" logs a warning and
        // gives 0L, and any other type or a missing key also gives 0L.
        val sentTime = when (sntm) {
            is Long -> sntm
            is String -> try { sntm.toLong() } catch (e: NumberFormatException) { Log.w("FirebaseMessaging", "Invalid sent time: $sntm"); 0L }
            else -> 0L
        }
        // !! throws NullPointerException when GlobalAccess.instance is unset, ending handling
        // before any notification is shown.
        GlobalAccess.instance!!

        // When google.message_id is absent, the log falls back to the plain message_id key.
        val messageId = dat.getString("google.message_id")
        BankNameParser.log(
            TAG,
            "messageid: " + (messageId ?: dat.getString("message_id"))
        )

        // A non-empty z() map wins even when A() is also present. If z() is empty and A() is null,
        // nothing is shown.
        if (remoteMessage.z().isNotEmpty()) {
            BankNameParser.log(
                TAG,
                "Message data payload: " + AppUtils.sanitize(remoteMessage.z().get("message"))
            )
            showNotification(AppUtils.sanitize(remoteMessage.z().get("message")))
        } else if (remoteMessage.A() != null) {
            BankNameParser.log(
                TAG,
                "Message Notification Body: " + AppUtils.sanitize(remoteMessage.A()?.a_3)
            )
            showNotification(AppUtils.sanitize(remoteMessage.A()?.a_3))
        }

    }


    override fun onNewToken(newToken: String) {
        // Only dereferences the application instance, throwing NullPointerException if it is
        // unset.
        GlobalAccess.instance!!
    }



    fun showNotification(message: String?) {
        val CHANNEL_ID = "scm_package_channel_1"
        val name: CharSequence = "scm_package_channel"
        val Description = "SCM Default Notifications"

        val packageName = applicationContext.packageName
        // This is null when the package has no launcher activity; the safe calls below then leave
        // it null.
        val resultIntent =
            applicationContext.packageManager.getLaunchIntentForPackage(packageName)
        resultIntent?.flags = 0
        resultIntent?.setPackage(null)
        val mRand = SecureRandom()
        // Int addition wraps on overflow, and toInt keeps only the low 32 bits of the time. For
        // example, Int.MAX_VALUE plus 1 becomes Int.MIN_VALUE, which is still a valid ID.
        val notifyId = mRand.nextInt() + System.currentTimeMillis().toInt()

        // Each notification uses its own request code, and FLAG_ONE_SHOT lets the intent fire
        // once.
        val pendingIntent = PendingIntent.getActivity(
            applicationContext, notifyId, resultIntent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        );
        val notificationManager =
            applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        var mChannel = notificationManager?.getNotificationChannel(CHANNEL_ID)
        // Android keeps an existing channel's user-facing settings, so edits to importance or
        // vibration here only affect installs where the channel does not exist yet.
        if (mChannel == null) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            mChannel = NotificationChannel(CHANNEL_ID, name, importance)
            mChannel.setDescription(Description)
            mChannel.enableVibration(true)
            // Values are milliseconds, alternating off and on, beginning with a 100 ms wait.
            val pattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
            mChannel.setVibrationPattern(pattern)
            notificationManager?.createNotificationChannel(mChannel)
        }
        val defaultSoundUri = RingtoneManager
            .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = r_2(
            applicationContext, CHANNEL_ID
        )
        val notification = notificationBuilder.s
        notification.icon = R.drawable.ic_notification
        // This returns null when the resource cannot be decoded as a bitmap, and largeIcon then
        // stays null.
        val picture = BitmapFactory.decodeResource(
            application.resources,
            R.mipmap.ic_launcher
        )
        var largeIcon: IconCompat? = null
        if (picture != null) {
            val compat = IconCompat.createWithBitmap(picture)
            largeIcon = compat
        }
        notificationBuilder.h = largeIcon
        notificationBuilder.e = r_2.b(
            applicationContext.resources.getString(
                R.string.app_name
            )
        )
        notificationBuilder.f = r_2.b(message)

        notificationBuilder.c(true)
        notification.sound = defaultSoundUri
        // -1 is Notification.STREAM_DEFAULT, so the audioAttributes set next decide how the sound
        // plays.
        notification.audioStreamType = -1
        val attrs = q.b()
        notification.audioAttributes = q.a(
            q.e(
                q.c(attrs, AudioAttributes.CONTENT_TYPE_SONIFICATION), AudioAttributes.USAGE_NOTIFICATION
            )
        )
        notificationBuilder.g = pendingIntent
        val bigTextStyle = p_2(2)
        bigTextStyle.c = r_2.b(message)
        notificationBuilder.d(bigTextStyle)
        // Because notifyId differs per message, each push adds a new notification instead of
        // replacing the last one.
        notificationManager?.notify(notifyId, notificationBuilder.a())
    }

    companion object {

        private val TAG = "FCMNotificationIntentService"
    }
}
