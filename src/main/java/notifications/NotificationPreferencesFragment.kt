package notifications

/** The notification preferences screen under the package the contact edit sheet imports it from. */
typealias NotificationPreferencesFragment = app.notifications.NotificationPreferencesFragment
