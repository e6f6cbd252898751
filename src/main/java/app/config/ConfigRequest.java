/*
 * Turns a raw configuration response into a Result2 according to its request type. parseResponse
 * matches the type against seven request names. Each match hands the response to the inherited
 * overload, along with a converter that wraps the JSON in a JsonResultBridge naming one parse
 * method of this class by name and signature, and casts what the bridge returns to Result2. Any
 * other type yields an error result instead.
 */
package app.config;

import app.bridge.JsonResultBridge;
import app.result2.Result2;
import app.error2.ApiErrorHandler;

/**
 * Handles configuration requests (app config, master data, maintenance, features, metric settings,
 * utility info, role rights).
 */
public final class ConfigRequest extends ApiErrorHandler {


    /**
     * These are the names the switch in parseResponse compares requestType against; matching is by
     * string equality, so a type must be spelled exactly like one of them.
     */
    private static final String GET_APP_CONFIG = "GET_APP_CONFIG";

    private static final String GET_CONFIG_LAST_UPDATE = "GET_CONFIG_LAST_UPDATE";

    private static final String GET_MAINTENANCE_TAG = "GET_MAINTENANCE_TAG";

    private static final String GET_CONFIG_GET_FEATURES = "GET_CONFIG_GET_FEATURES";

    private static final String GET_METRIC_SYSTEM_SETTING = "GET_METRIC_SYSTEM_SETTING";

    private static final String GET_UTILITY_INFO = "GET_UTILITY_INFO";

    private static final String GET_ROLE_RIGHTS = "GET_ROLE_RIGHTS";

    @Override
    public Result2 parseResponse(String response, int requestId, String requestType) {
        // Switching on a String throws NullPointerException when requestType is null, before any
        // case is tried.
        switch (requestType) {

            
            case GET_CONFIG_LAST_UPDATE:
                // The converter is a lambda, so nothing is parsed until the overload invokes it
                // with the JSON; every case passes the same empty string and false.
                return parseResponse(response, requestId, json -> (Result2) new JsonResultBridge(1, this, ConfigRequest.class, "parseMasterData", "parseMasterData(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 8).invoke(json), "", false);


            
            case GET_MAINTENANCE_TAG:
                return parseResponse(response, requestId, json -> (Result2) new JsonResultBridge(1, this, ConfigRequest.class, "parseMaintenanceData", "parseMaintenanceData(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 10).invoke(json), "", false);


            
            case GET_UTILITY_INFO:
                return parseResponse(response, requestId, json -> (Result2) new JsonResultBridge(1, this, ConfigRequest.class, "parseUtilityInfo", "parseUtilityInfo(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 9).invoke(json), "", false);


            
            case GET_ROLE_RIGHTS:
                return parseResponse(response, requestId, json -> (Result2) new JsonResultBridge(1, this, ConfigRequest.class, "parseRoleRights", "parseRoleRights(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 11).invoke(json), "", false);


            
            case GET_CONFIG_GET_FEATURES:
                return parseResponse(response, requestId, json -> (Result2) new JsonResultBridge(1, this, ConfigRequest.class, "parseFeatures", "parseFeatures(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 13).invoke(json), "", false);


            
            case GET_METRIC_SYSTEM_SETTING:
                return parseResponse(response, requestId, json -> (Result2) new JsonResultBridge(1, this, ConfigRequest.class, "parseMetricData", "parseMetricData(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 12).invoke(json), "", false);


            
            case GET_APP_CONFIG:
                return parseResponse(response, requestId, json -> (Result2) new JsonResultBridge(1, this, ConfigRequest.class, "parseAppConfigData", "parseAppConfigData(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 14).invoke(json), "", false);
        }
        // An unlisted request type lands here and is turned into an error result from the response
        // and request id, with an empty string.
        return createErrorResult(response, requestId, "");
    }

}
