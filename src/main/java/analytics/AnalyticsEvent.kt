package analytics

/**
 * One analytics event of the payment gateway's Venmo flow: [name] sent for [sessionId] by
 * [client]; [kind] is the event's source (9: the Venmo app switch).
 */
class AnalyticsEvent(val client: Any?, val name: String, val sessionId: String?, val kind: Int)
