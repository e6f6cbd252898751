package payment.parser

/**
 * Addresses of the payment portal's calls (payments, payment profiles, AutoPay, payment token,
 * receipt) and of the rating call; placeholders in braces are filled in by the callers.
 */
object ApiEvents {
    private const val PAYMENT_PORTAL = "https://payments.example/PORTAL_ID/api/"

    /** Tag of the payment options request, repeated by the payment screen on retry. */
    const val PAYMENT_OPTIONS = "GET_USER_PAYMENT_TAG"

    const val CARD_PAYMENT_URL = PAYMENT_PORTAL + "Payment/MakeCardPayment"
    const val BANK_PAYMENT_URL = PAYMENT_PORTAL + "Payment/MakeBankPayment"
    const val WALLET_PAYMENT_URL = PAYMENT_PORTAL + "Payment/MakeWalletPayment"
    const val printReceiptUrl = PAYMENT_PORTAL + "Payment/PrintReceipt"
    const val getPaymentTokenUrl = PAYMENT_PORTAL + "Token/Refresh"
    const val userPaymentTagUrl = PAYMENT_PORTAL + "Token/PaymentTag/{userId}"

    const val addCardProfileUrl = PAYMENT_PORTAL + "Profile/AddCardProfile"
    const val addBankProfileUrl = PAYMENT_PORTAL + "Profile/AddBankProfile"
    const val addWalletProfileUrl = PAYMENT_PORTAL + "Profile/AddWalletProfile"
    const val paymentProfileListUrl = PAYMENT_PORTAL + "Profile/GetProfiles/{userId}"
    const val updatePaymentProfileUrl = PAYMENT_PORTAL + "Profile/UpdateProfile"
    const val removePaymentMethodUrl = PAYMENT_PORTAL + "Profile/RemoveProfile/{userId}/{paymentTokenGuid}"
    const val setDefaultMethodUrl = PAYMENT_PORTAL + "Profile/SetDefault/{userId}/{paymentTokenGuid}"

    const val AUTO_PAY_DETAILS_URL = PAYMENT_PORTAL + "AutoPay/Details/{accountNumber}"
    const val ENROLL_AUTO_PAY = PAYMENT_PORTAL + "AutoPay/Enroll"
    const val autoPayUnenrollEvent = PAYMENT_PORTAL + "AutoPay/UnEnroll"

    const val SET_RATING_URL = "https://api-prod.example/Usermanagementservice/api/1/User/Rating"
}
