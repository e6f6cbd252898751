/*
 * Builds the address-search URL once, in a static initializer, from ApiConfig's service base plus
 * a fixed path.
 */
package app.bridge;

import net.ralmero.ApiConfig;
import text.StringUtils;

public final class AddressApi {
    public static final AddressApi INSTANCE = new AddressApi();
    public static final String addressSearchUrl;

    static {
        addressSearchUrl = StringUtils.concat(ApiConfig.serviceApiUrl, "api/1/Service/Address/Search");
    }
}
