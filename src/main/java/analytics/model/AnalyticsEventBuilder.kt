package analytics.model

import tracking.AnalyticsEvent

/**
 * Fills a user-behaviour event for analytics.AnalyticsEventSender. The screen bases call it under
 * two sets of names (BaseFragment's setEndpoint/setActionName/setEventValue and
 * AppBaseFragment's setData/setAction/setSequence, ...); each setter returns the builder.
 */
class AnalyticsEventBuilder {
    private val event = AnalyticsEvent()

    /** Extra attributes, sent in the event's customAttribute object. */
    val customAttributes: HashMap<String, Any> get() = event.extraAttributes

    fun setEndpoint(url: String?) = apply { event.eventName = url.orEmpty() }
    fun setData(url: String?) = setEndpoint(url)
    fun setCategory(category: String?) = apply { event.moduleName = category.orEmpty() }
    fun setScreenName(screen: String?) = apply { event.screenName = screen.orEmpty() }
    fun setScreen(screen: String?) = setScreenName(screen)
    fun setScreenClass(screenClass: String?) = apply { event.sourceUrl = screenClass.orEmpty() }
    fun setSubCategory(subCategory: String?) = setScreenClass(subCategory)
    fun setSubSection(subSection: String?) = apply { event.destinationUrl = subSection.orEmpty() }
    fun setActionNotes(notes: String?) = apply { event.actionNotes = notes.orEmpty() }
    fun setLabel(label: String?) = setActionNotes(label)
    fun setSessionId(sessionId: String?) = apply { event.sessionId = sessionId.orEmpty() }
    fun setSessionKey(sessionKey: String?) = setSessionId(sessionKey)

    /** The id of the action's own flow (a generated session id), in customAttribute3. */
    fun setSessionID(flowId: String?) = apply { event.customValue3 = flowId.orEmpty() }
    fun setAccountNumber(accountNumber: String?) = apply { event.accountNumber = accountNumber.orEmpty() }
    fun setUuid(uuid: String?) = apply { event.uuid = uuid.orEmpty() }
    fun setActionType(actionType: String?) = apply { event.actionType = actionType.orEmpty() }
    fun setEventType(eventType: String?) = setActionType(eventType)

    /** The action's name, in customAttribute1. */
    fun setActionName(actionName: String?) = apply { event.customValue1 = actionName }
    fun setAction(action: String?) = setActionName(action)
    fun setUserType(userType: String?) = apply { event.userType = userType.orEmpty() }
    fun setUserName(userName: String?) = apply { event.updatedBy = userName.orEmpty() }

    /** 1 (the default) for an action that succeeded, 0 for one that failed. */
    fun setEventValue(value: Int) = apply { event.statusCode = value }
    fun setSequence(value: Int) = setEventValue(value)

    /** The customer number, in customAttribute5. */
    fun setCustomerNumber(customerNumber: String?) = apply { event.customValue5 = customerNumber }
    fun setLoggedIn(loggedIn: Boolean) = apply { event.flagValue = loggedIn }
    fun setHeaders(headers: Map<String, Any?>) = apply { event.headers.putAll(headers) }

    fun build(): AnalyticsEvent = event
}
