package com.pelnelio.scm.application.fcm

import android.os.Bundle
import app.util3.BankNameParser
import com.google.firebase.messaging.RemoteMessage

/** The message's extras as the push service reads them (google.sent_time, google.message_id ...). */
val RemoteMessage.a: Bundle
    get() = toIntent().extras ?: Bundle()

/** The data payload. */
fun RemoteMessage.z(): Map<String, String> = data

/** The notification payload, null when the message has none. */
fun RemoteMessage.A(): RemoteMessage.Notification? = notification

/** The notification payload's body. */
val RemoteMessage.Notification.a_3: String?
    get() = body

/** A debug log line of the push service. */
fun BankNameParser.log(tag: String, message: String) = logDebug("$tag: $message")
