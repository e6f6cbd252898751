package model

/**
 * The dashboard's notifications (GET_DASHBOARD_NOTIFICATION / GET_POST_LOGIN_DASHBOARD_NOTIFICATION):
 * a guest's single notice ([title], [message], [color]) and the pages of the dashboard popup,
 * grouped as messages (also read as [notifications]), summaries, details, alerts, notices and
 * banners.
 */
class DashboardNotifications {
    var title: String = ""
    var message: String = ""
    var color: String = ""

    val messages = ArrayList<NotificationItem>()
    val summaries = ArrayList<NotificationItem>()
    val details = ArrayList<NotificationItem>()
    val alerts = ArrayList<NotificationItem>()
    val notices = ArrayList<NotificationItem>()
    val banners = ArrayList<NotificationItem>()

    val notifications: ArrayList<NotificationItem> get() = messages

    /** The colour under the name the banner parser writes. */
    var colorCode: String
        get() = color
        set(value) { color = value }
}
