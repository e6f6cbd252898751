/*
 * Holds the service-request and account-management URLs as constants, each built once during class
 * initialization by appending a fixed path to a base URL from ApiConfig or TrackingConfig. Callers
 * read the static fields directly or through the INSTANCE singleton. Nothing here changes after
 * initialization, so every caller sees the same strings.
 */
package app.bridge;

import app.analytics.TrackingConfig;
import net.ralmero.ApiConfig;
import text.StringUtils;

public final class ServiceEndpoints {
    public static final ServiceEndpoints INSTANCE = new ServiceEndpoints();
    /**
     * apiRoot and trackedServiceUrl copy their base URLs as they are, with no path appended.
     */
    public static final String apiRoot = TrackingConfig.serverUrl;
    public static final String trackedServiceUrl = ApiConfig.serviceApiUrl;
    public static final String serviceOrdersUrl = StringUtils.concat(ApiConfig.serviceApiUrl, "api/1/Service/GetServiceOrders");
    /** The meters of an account or premise (GET_METER). */
    public static final String baseUrl = StringUtils.concat(ApiConfig.accountManagementServiceUrl, "api/1/Meter/GetMeters");
    /**
     * Ends in a slash, as accountDetailsUrl does, so text appended to it becomes the next path
     * segment; appending 12345 gives a URL ending premisebynumber/12345.
     */
    public static final String premiseByNumberUrl = StringUtils.concat(ApiConfig.accountManagementServiceUrl, "api/1/Meter/premisebynumber/");
    public static final String accountEligibilityUrl = StringUtils.concat(ApiConfig.serviceApiUrl, "api/1/movein/AccountEligibility");
    public static final String customerEligibilityUrl = StringUtils.concat(ApiConfig.serviceApiUrl, "api/1/Service/CustomerEligibility");
    public static final String accountDetailsUrl = StringUtils.concat(ApiConfig.accountManagementServiceUrl, "api/1/Accounts/Details/");
    /**
     * Uses the + operator instead of StringUtils.concat, and with + a null base URL would appear
     * as the text "null" in the result.
     */
    public static final String premiseEligibilityUrl = ApiConfig.serviceApiUrl + "api/1/Service/PremiseEligibility";
    public static final String searchServiceOrderUrl = StringUtils.concat(ApiConfig.serviceApiUrl, "api/1/Service/SearchServiceOrder");
    public static final String searchServiceOrderResultUrl = StringUtils.concat(ApiConfig.serviceApiUrl, "api/1/Service/SearchServiceOrderResult");
    public static final String startRequestUrl = StringUtils.concat(ApiConfig.serviceApiUrl, "api/1/Service/Request/Start");
    public static final String transferRequestUrl = StringUtils.concat(ApiConfig.serviceApiUrl, "api/1/Service/Request/Transfer");
    public static final String stopRequestUrl = StringUtils.concat(ApiConfig.serviceApiUrl, "api/1/Service/Request/Stop");
    public static final String getAppointmentUrl = StringUtils.concat(ApiConfig.serviceApiUrl, "api/1/Service/GetAppointment");
    /**
     * workDatesUrl and verifyPersonUrl use serviceApiCustomUrl as their base, while the other
     * paths use serviceApiUrl or accountManagementServiceUrl.
     */
    public static final String workDatesUrl = StringUtils.concat(ApiConfig.serviceApiCustomUrl, "api/1/Service/GetWorkDates");
    public static final String verifyPersonUrl = StringUtils.concat(ApiConfig.serviceApiCustomUrl, "api/1/Service/VerifyPerson");
    /**
     * Static fields initialize in textual order, so this alias has to stay below verifyPersonUrl;
     * naming that field before its declaration would be an illegal forward reference and would not
     * compile.
     */
    public static final String VERIFY_PERSON_URL = verifyPersonUrl;
    public static final String deleteSavedFormsUrl = StringUtils.concat(ApiConfig.serviceApiUrl, "api/1/Service/DeleteSavedForms");
    public static final String listUrl = StringUtils.concat(ApiConfig.serviceApiUrl, "api/1/Service/List");
}
