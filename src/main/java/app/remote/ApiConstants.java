package app.remote;

import app.analytics.TrackingConfig;

public final class ApiConstants {

    public static final ApiConstants INSTANCE = new ApiConstants();

    public static final String baseUrl;
    public static final String apiKey;
    public static final String token;
    public static final String userId;

    static {
        // The local is read but never stored; reading TrackingConfig here forces its static
        // initialization before the copies below.
        String tracking = TrackingConfig.trackingKey;
        baseUrl = TrackingConfig.baseUrl;
        apiKey = TrackingConfig.apiKey;
        token = TrackingConfig.token;
        userId = TrackingConfig.userId;
    }
}
