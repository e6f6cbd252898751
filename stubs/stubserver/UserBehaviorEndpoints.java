/*
 * Stand-in for the utility's user behaviour service (https://api-prod.example/UserBehavior/): the
 * events and support tickets the app files. Part of the stand-in server in this folder; it keeps
 * what it is sent.
 */
package stubserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * USER_BEHAVIOR: POST userbehavior/api/js with the event ({moduleName, actionType, userId,
 * accountNumber, customAttribute, ...}, app.analytics.TicketAnalytics.buildTicketPayload); data
 * {success}, as ApiErrorHandler.parseResponseWithSuccessFailed reads it: true when the event names
 * its action.
 */
public final class UserBehaviorEndpoints implements Endpoints {
    /** The events received, oldest first. */
    public final List<JSONObject> events = new ArrayList<>();

    @Override
    public void register(StubServer server) {
        server.on("POST", "/UserBehavior/api/1/userbehavior/api/js", r -> {
            JSONObject event = r.json();
            boolean named = !event.optString("actionType").isEmpty();
            if (named) {
                synchronized (events) {
                    events.add(event);
                }
            }
            return StubServer.Reply.ok(new JSONObject().put("success", named));
        });
    }
}
