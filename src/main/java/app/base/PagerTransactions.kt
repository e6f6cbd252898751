package app.base

/** The popup's plain notices: the dashboard's messages. */
val model.DashboardNotifications.plainNotices get() = messages
