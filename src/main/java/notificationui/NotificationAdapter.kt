package notificationui

import notifications.NotificationRepository

/** The notification list over [repository] (SwitchingProvider kind 18). */
class NotificationAdapter(val repository: NotificationRepository)
