package app.analytics

import app.base.BaseFragment

/** Screen analytics in the decompiled static form (BaseFragment.trackEvent with its default mask). */
object AnalyticsHelper {
    @JvmStatic
    fun trackEvent(
        fragment: BaseFragment, actionName: String?, category: String?, actionType: String, actionNotes: String,
        sessionId: String, value: Int, customAttributes: HashMap<String, Any>?, mask: Int
    ) = BaseFragment.trackEvent(fragment, actionName, category, actionType, actionNotes, sessionId, value, customAttributes, mask)
}
