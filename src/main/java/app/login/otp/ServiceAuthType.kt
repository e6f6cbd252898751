package app.login.otp

/**
 * The flow that opened the two-factor screen, passed by ordinal as com.pelnelio.scm.SOURCE: 0 is
 * the login, 2 linking an additional account, 3 and 4 stopping and transferring a service, 6 a
 * guest's bill payment.
 */
enum class ServiceAuthType {
    LOGIN,
    START_SERVICE,
    LINK_ACCOUNT,
    STOP_SERVICE,
    TRANSFER_SERVICE,
    REGISTRATION,
    UN_AUTH_PAY_BILL,
    UN_AUTH_REPORT_OUTAGE
}
