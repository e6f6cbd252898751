package model

import notifications.BannerType

/**
 * One dashboard notification: its title, text ([message], also read as [detail]) and background
 * colour; a banner notice also has a [type].
 */
open class NotificationItem {
    var title: String = ""
    var message: String = ""
    var color: String = ""
    var type: BannerType = BannerType.MESSAGE_BANNER

    val detail: String get() = message
}

/** A notification shown as a detail page of the dashboard popup. */
class NotificationDetail : NotificationItem()

/** A notification shown as a summary page of the dashboard popup (outage summaries). */
class NotificationSummary : NotificationItem()
