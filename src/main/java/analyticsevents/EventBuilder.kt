package analyticsevents

import tracking.AnalyticsEvent

/**
 * A screen view as BaseActivity.trackScreenView fills it; [build] gives the user-behaviour event
 * that analytics.AnalyticsEventSender posts ([key] is the URL it goes to).
 */
class EventBuilder {
    var key: String = ""
    var screenName: String = ""
    var signupModification: String = ""
    var supportLink: String = ""
    var promoId: String? = null
    var sessionid: String? = null
    var amount: String? = null
    var txnID: String = ""
    var appKey: String = ""
    var url: String? = null
    var userRole: String = ""
    var navigationName: String = ""
    var categoryId: Int = 0
    var sessionVar: String = ""
    var clientKey: String = ""
    var directCall: Boolean = false
    private var moduleId: String? = null

    /** Custom dimensions by index, sent as customDimension<index>. */
    val customDimensions = HashMap<Int, String>()

    fun setModuleID(moduleId: String?) {
        this.moduleId = moduleId
    }

    fun build(): AnalyticsEvent = AnalyticsEvent().apply {
        eventName = key
        screenName = this@EventBuilder.screenName
        sourceUrl = url.orEmpty()
        actionNotes = promoId.orEmpty()
        sessionId = sessionid.orEmpty()
        customValue3 = amount.orEmpty()
        accountNumber = txnID
        uuid = appKey
        userType = userRole
        moduleName = navigationName
        personaId = categoryId
        updatedBy = sessionVar
        customValue5 = clientKey
        flagValue = directCall
        customValue1 = moduleId
        extraAttributes["signupModification"] = signupModification
        extraAttributes["supportLink"] = supportLink
        for ((index, value) in customDimensions) extraAttributes["customDimension$index"] = value
    }
}
