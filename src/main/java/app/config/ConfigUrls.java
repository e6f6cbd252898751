/*
 * Builds the configuration endpoint URLs once, when the class is first loaded, by appending fixed
 * paths to ApiConfig.configurationApiUrl; the results are constants shared by every caller.
 */
package app.config;

import net.ralmero.ApiConfig;
import text.StringUtils;
import app.factory2.ApiPins;

/**
 * Configuration endpoint URLs, built from the configuration API base URL.
 */
public final class ConfigUrls {

    /**
     * By textual order this is created before the static block runs, which is harmless because the
     * empty constructor touches none of the URL fields.
     */
    public static final ConfigUrls INSTANCE = new ConfigUrls();

    public static final String maintenanceUrl;

    public static final String roleRightsUrl;

    public static final String metricSettingsUrl;

    public static final String featureUrl;

    public static final String utilityInfoUrl;

    public static final String lastUpdateUrl;

    static {
        // The base is read only once, so a later change to it does not reach these constants.
        String base = ApiConfig.configurationApiUrl;

        maintenanceUrl = StringUtils.concat(
            base,
            "api/1/Configuration/SystemMaintainance"
        );

        // read but not used
        String firstPin = ApiPins.pin;
        String secondPin = ApiPins.pin;

        // Only this URL ends with a slash, so text appended to it follows the separator directly.
        roleRightsUrl = StringUtils.concat(
            base,
            "api/1/Configuration/RoleRights/"
        );

        metricSettingsUrl = StringUtils.concat(
            base,
            "api/1/Configuration/MatricSystemSettings"
        );

        featureUrl = StringUtils.concat(
            base,
            "api/1/Configuration/Feature"
        );

        utilityInfoUrl = StringUtils.concat(
            base,
            "api/1/Configuration/UtilityInfo"
        );

        lastUpdateUrl = StringUtils.concat(
            base,
            "api/1/Configuration/LastUpdate"
        );
    }

    private ConfigUrls() {
    }
}
