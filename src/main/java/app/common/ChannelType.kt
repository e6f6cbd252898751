package app.common

/**
 * The module of the app whose multilingual labels are fetched together (sent as "m" with the
 * label request).
 */
enum class ChannelType(val value: String) {
    Common("Common"),
    PreLogin("PreLogin"),
    Dashboard("Dashboard"),
    Account("Account"),
    MyProfile("MyProfile"),
    Billing("Billing"),
    Payment("Payment"),
    Services("Services"),
    Outage("Outage"),
    ContactUs("ContactUs"),
    Notification("Notification"),
    WaysToSave("WaysToSave")
}
