package app.alert.model

/**
 * One category of a user's notification preferences (its notificationtype, e.g. "HighUsage") with
 * the contacts that receive it and the status of each channel (0 off, 1 on).
 */
class PreferenceOption {
    var type: String? = null
    val contacts: ArrayList<ContactPreferences> = ArrayList()

    var notificationType: String?
        get() = type
        set(value) { type = value }
    val key: String? get() = type
    val a: String? get() = type
    val channelPreferences: ArrayList<ContactPreferences> get() = contacts
    val b: List<ContactPreferences> get() = contacts

    /** 1 when a contact of the category receives it by that channel, else 0. */
    val emailEnabled: Int get() = if (contacts.any { it.emailStatus == 1 }) 1 else 0
    val textEnabled: Int get() = if (contacts.any { it.smsStatus == 1 }) 1 else 0
    val ivrEnabled: Int get() = if (contacts.any { it.ivrStatus == 1 }) 1 else 0
    val whatsAppEnabled: Int get() = if (contacts.any { it.whatsappStatus == 1 }) 1 else 0
}

/** The category under the name the preference list screen reads it by. */
typealias Preference = PreferenceOption
