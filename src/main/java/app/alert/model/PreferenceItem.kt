package app.alert.model

/**
 * A row of the notification preference list (a category of GET_PREFERENCE_CATEGORIES, or the quiet
 * hours row): its title, the summary under it, the category key and the channels the server offers
 * for it. [enabledFlag] (1 when a channel of the category is on) and [checked] are set by the list.
 */
class PreferenceItem(
    val title: String,
    var summary: String,
    val key: String,
    val options: ArrayList<NotificationChannelType>
) {
    var enabledFlag: Int = 0
    var checked: Boolean = false

    val category: String get() = key
    val entries: ArrayList<NotificationChannelType> get() = options

    override fun toString(): String = "PreferenceItem(key=$key, title=$title)"
}
