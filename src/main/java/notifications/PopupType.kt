package notifications

/**
 * The kind of a dashboard notification page (NotificationPopupFragment), stored as its ordinal:
 * 0 outage (opens the outage map), 1 preference (notification preferences), 2 CSP (no action),
 * 3 message (pay a bill), 4 service (service request tracker).
 */
enum class PopupType {
    OUTAGE, PREFERENCE, CSP, MESSAGE, SERVICE
}
