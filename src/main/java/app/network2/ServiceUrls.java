/*
 * Holds the billing, payment, configuration, account and preference endpoint addresses as static
 * string constants. Most are fixed literals; seven are built by StringUtils.concat from an
 * ApiConfig base address and a relative path. Those seven are computed once, when this class
 * initializes, so they keep the base values ApiConfig held at that moment. INSTANCE carries no
 * data of its own, since every field is static.
 */
package app.network2;

import net.ralmero.ApiConfig;
import text.StringUtils;

public final class ServiceUrls {

    /**
     * ServiceUrlsHolder republishes this same reference, so both names lead to one object.
     */
    public static final ServiceUrls INSTANCE = new ServiceUrls();

    /**
     * The billing-service literals repeat one host and path prefix with no shared base constant,
     * so a host change means editing each of them.
     */
    public static final String currentBillUrl = "https://billing-prod.example/billingService/api/1/bill/current";
    /**
     * A method call makes this a runtime value rather than a compile-time constant, so it is fixed
     * at class initialization and does not follow later changes to ApiConfig.configurationApiUrl.
     */
    public static final String paymentLocationUrl = StringUtils.concat(ApiConfig.configurationApiUrl, "api/1/Configuration/PaymentLocation");
    public static final String billHistoryUrl = "https://billing-prod.example/billingService/api/1/bill/history";
    public static final String paymentHistoryUrl = "https://billing-prod.example/billingService/api/1/payment/history";
    public static final String billDetailsUrl = "https://billing-prod.example/billingService/api/1/bill/details";
    public static final String eppEligibleUrl = "https://billing-prod.example/billingService/api/1/billing/epp/eligible";
    public static final String eppEnrollUrl = "https://billing-prod.example/billingService/api/1/billing/epp/enroll";
    public static final String tokenizePaymentUrl = "https://payments.example/PORTAL_ID/api/Payment/TokenizeMassMarketPayment";
    public static final String schedulePayPayUrl = "https://billing-prod.example/billingService/api/1/Payment/schedulepay/pay";
    public static final String billDashboardUrl = "https://billing-prod.example/billingService/api/1/bill/dashboard";
    public static final String extensionEligibleUrl = "https://billing-prod.example/billingService/api/1/payment/extension/eligible";
    public static final String installmentPlanEligibleUrl = "https://billing-prod.example/billingService/api/1/payment/installmentplan/eligible";
    public static final String installmentPlanEnrollUrl = "https://billing-prod.example/billingService/api/1/payment/installmentplan/enroll";
    public static final String extensionRequestUrl = "https://billing-prod.example/billingService/api/1/Payment/Extension/Request";
    public static final String schedulePayScheduleUrl = "https://billing-prod.example/billingService/api/1/payment/schedulepay/schedule";
    public static final String schedulePayCancelUrl = "https://billing-prod.example/billingService/api/1/payment/schedulepay/cancel";
    public static final String convenienceFeeUrl = "https://payments.example/PORTAL_ID/api/Payment/ConvenienceFee";
    public static final String eBillViewUrl = "https://billing-prod.example/billpdfService/api/1/EBill/View";
    public static final String billingHistoryExcelUrl = "https://billing-prod.example/billingService/api/1/billing/downloadbillinghistoryexcel";
    public static final String paymentHistoryExcelUrl = "https://billing-prod.example/billingService/api/1/billing/downloadpaymenthistoryexcel";
    public static final String schedulePaymentsExcelUrl = "https://billing-prod.example/billingService/api/1/billing/downloadschedulepaymentsexcel";
    /**
     * This one uses the account management base, not the configuration base used for payment
     * locations and banners.
     */
    public static final String validationServicesUrl = StringUtils.concat(ApiConfig.accountManagementServiceUrl, "api/1/Accounts/ValidationServices");
    public static final String bannerUrl = StringUtils.concat(ApiConfig.configurationApiUrl, "api/1/Configuration/Banner");
    public static final String autopayEnrollStatusUrl = "https://billing-prod.example/billingService/api/1/payment/autopay/enrollstatus";
    /**
     * The text-pay preference addresses all start from ApiConfig.preferenceServiceUrl.
     */
    public static final String textPreferenceUrl = StringUtils.concat(ApiConfig.preferenceServiceUrl, "api/1/preference/textpay");
    public static final String textPreferenceEnrollUrl = StringUtils.concat(ApiConfig.preferenceServiceUrl, "api/1/preference/textpay/enroll");
    public static final String textPreferenceEnrollAltUrl = StringUtils.concat(ApiConfig.preferenceServiceUrl, "api/1/preference/textpay/enroll");
    public static final String textPreferenceEnrollOtherUrl = StringUtils.concat(ApiConfig.preferenceServiceUrl, "api/1/preference/textpay/enroll");
    /**
     * This address ends with a slash, unlike the others, so text appended directly becomes its
     * last path segment.
     */
    public static final String profileByTokenGuidUrl = "https://payments.example/PORTAL_ID/api/Profile/GetProfileByTokenGuid/";
    public static final String minMaxAmountUrl = "https://payments.example/PORTAL_ID/api/Payment/GetMinMaxAmount";
    public static final String textToPayEnrollUrl = "https://payments.example/PORTAL_ID/api/TextToPay/enroll";
}
