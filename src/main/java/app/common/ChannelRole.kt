package app.common

/**
 * The screen within a ChannelType whose labels are fetched (sent as "sm" with the label request;
 * None sends no sub-module).
 */
enum class ChannelRole(val value: String) {
    None(""),
    APP("APP"),
    Login("Login"),
    Registration("Registration"),
    ForgotUsername("ForgotUsername"),
    ForgotPassword("ForgotPassword"),
    ResetPassword("ResetPassword"),
    AccountInformation("AccountInformation"),
    GuestUser("GuestUser"),
    NotificationPreferences("NotificationPreferences"),
    CurrentBill("CurrentBill"),
    BillingHistory("BillingHistory"),
    MakePayment("MakePayment"),
    TextToPay("TextToPay"),
    EqualPayment("EqualPayment"),
    PaymentArrangement("PaymentArrangement"),
    PaymentLocation("PaymentLocation"),
    ServicesOverview("ServicesOverview"),
    ServicesStart("ServicesStart"),
    ServicesStop("ServicesStop")
}
