package notifications

/** The source of the notification list (SwitchingProvider kind 18's target). */
class NotificationRepository
