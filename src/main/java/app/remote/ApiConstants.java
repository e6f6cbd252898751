package app.remote;

import app.analytics.TrackingConfig;

/**
 * Addresses of the user management service that the registration and sign-in requests use.
 */
public final class ApiConstants {

    public static final ApiConstants INSTANCE = new ApiConstants();

    public static final String baseUrl = TrackingConfig.baseUrl;

    /** Checks the code sent to a registering user's e-mail or phone (VERIFY_REGISTRATION_TOKEN). */
    public static final String verifyRegistrationTokenUrl = baseUrl + "api/1/users/VerifyRegistrationToken";
}
