/*
 * Holds the account API's endpoint settings as static constants: three copied from the tracking
 * configuration, one a fixed token-removal path.
 */
package app.account.api;

import app.analytics.TrackingConfig;

public final class ApiConstants {
    public static final ApiConstants instance = new ApiConstants();
    public static final String authUrl;
    public static final String baseUrl;
    public static final String removeTokenPath;
    public static final String tokenHeader;

    static {
        // Copied once at class initialization, as final values.
        baseUrl = TrackingConfig.baseUrl;
        authUrl = TrackingConfig.authUrl;
        removeTokenPath = "api/1/users/RemoveToken";
        tokenHeader = TrackingConfig.tokenHeader;
    }
}
