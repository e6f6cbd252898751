package tracking

/**
 * One user-behaviour event, as analytics.AnalyticsEventSender posts it: [eventName] is the URL it
 * goes to, the other fields are the payload ([statusCode] 0 reports a failure, [flagValue] a
 * signed-in user), [headers] the request headers.
 */
class AnalyticsEvent {
    var eventName: String = ""
    var headers: HashMap<String, Any?> = HashMap()
    var sourceUrl: String = ""
    var destinationUrl: String = ""
    var screenName: String = ""
    var os: String = "Android"
    var osVersion: String = android.os.Build.VERSION.RELEASE ?: ""
    var screenResolution: String = ""
    var browser: String = ""
    var accountNumber: String = ""
    var country: String = ""
    var uuid: String = ""
    var deviceType: String = "Mobile"
    var updatedBy: String = ""
    var sessionId: String = ""
    var moduleName: String = ""
    var actionType: String = ""
    var adminUserId: String = ""
    var userType: String = ""
    var personaId: Int = 0
    var actionNotes: String = ""
    var ipAddress: String = ""
    var statusCode: Int = 1
    var brand: String = android.os.Build.BRAND ?: ""
    var model: String = android.os.Build.MODEL ?: ""
    var extraAttributes: HashMap<String, Any> = HashMap()
    var customValue1: String? = null
    var customValue3: String = ""
    var customValue5: String? = null
    var flagValue: Boolean = false
}
