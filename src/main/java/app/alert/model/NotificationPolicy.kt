package app.alert.model

import app.util.FormDataUtils
import app.util.SessionManager

/**
 * Which channel a notification category may go out by, and the preferences a user starts from
 * when none are stored. Email reaches every category; the phone channels (text, voice call,
 * WhatsApp) serve the categories that their description text names (outages and gas leaks,
 * programs, billing and payments, high usage, service orders, budget, demand response), not leak
 * alerts or contact-us replies. Where the server lists a category's channels (GET_PREFERENCE_CATEGORIES),
 * only those are offered.
 */
object NotificationPolicy {
    private val phoneCategories = setOf(
        "OutageAndGasLeaks", "ProgramAndRecommendations", "BillingAndPayments", "HighUsage",
        "ServiceOrder", "Service", "Budget", "DemAndAndres"
    )

    @JvmStatic
    fun isEmailNotificationAllowed(category: String): Boolean = category.isNotEmpty()

    @JvmStatic
    fun isTextNotificationAllowed(category: String): Boolean = category in phoneCategories

    @JvmStatic
    fun isIvrNotificationAllowed(category: String): Boolean = category in phoneCategories

    @JvmStatic
    fun isWhatsAppNotificationAllowed(category: String): Boolean = category in phoneCategories

    /**
     * True when [category] may use [channel]: the category's own rule ([allowed]) holds and, when
     * the server named the category's channels ([channelTypes] not empty), it is one of them.
     */
    @JvmStatic
    fun isChannelAllowed(
        channelTypes: List<NotificationChannelType>,
        channel: NotificationChannel2,
        category: String,
        allowed: (String) -> Boolean
    ): Boolean = allowed(category) && (channelTypes.isEmpty() || channelTypes.any { it.channel == channel })

    /** Empty preferences of the signed-in user for the selected service account. */
    @JvmStatic
    fun createDefaultPref(): NotificationPref = NotificationPref().apply {
        val account = FormDataUtils.getCurrentAccount()
        uuid = SessionManager.getLoginData()?.uuid
        contractAccount = account?.getServiceAccountNumber()
        customerNumber = account?.getCustomerNumber()
        quietHours = QuietHours()
    }

    @JvmStatic
    fun createPreferences(): NotificationPref = createDefaultPref()
}
