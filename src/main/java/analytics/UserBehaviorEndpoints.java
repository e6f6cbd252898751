/*
 * Holds the user-behavior endpoint, built once in the static initializer from
 * ApiConfig.userBehaviorUrl and a fixed path.
 */
package analytics;

import net.ralmero.ApiConfig;
import text.StringUtils;

public final class UserBehaviorEndpoints {
    public static final UserBehaviorEndpoints INSTANCE = new UserBehaviorEndpoints();
    public static final String userBehaviorUrl;

    static {
        userBehaviorUrl = StringUtils.concat(ApiConfig.userBehaviorUrl, "api/1/userbehavior/api/js");
    }
}
