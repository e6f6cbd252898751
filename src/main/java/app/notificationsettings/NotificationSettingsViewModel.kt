package app.notificationsettings

/** The notification settings' view model: the preference view model of app.notificationpref. */
typealias NotificationSettingsViewModel = app.notificationpref.NotificationPreferenceViewModel
