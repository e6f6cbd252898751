package app.analytics

import app.base.BaseFragment

/**
 * Logs an analytics event of the screen (an untyped attribute map: only its text keys with a
 * value are sent).
 */
fun BaseFragment.trackEvent(
    actionName: String?,
    category: String?,
    actionType: String?,
    actionNotes: String,
    sessionId: String,
    value: Int,
    customAttributes: Map<*, *>
) {
    val attributes = HashMap<String, Any>()
    for ((key, item) in customAttributes) if (key is String && item != null) attributes[key] = item
    trackEvent(actionName, category, actionType.orEmpty(), actionNotes, sessionId, value, attributes)
}
