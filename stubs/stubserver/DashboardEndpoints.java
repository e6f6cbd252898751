/*
 * Stand-in for the dashboard notifications of the notification inbox service
 * (https://api-prod.example/NotificationInboxService/): the guest notice and the signed-in user's
 * popup pages. Part of the stand-in server in this folder; it answers from the state below.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The dashboard part's notification endpoints (GET_DASHBOARD_NOTIFICATION: GET
 * .../notification/dashboard/{language}; GET_POST_LOGIN_DASHBOARD_NOTIFICATION: POST
 * .../notification/dashboard/postlogin with uuid and accountNumber), in the JSON form that
 * app.dashboard.UsageChartHost reads: {title, message, color, messages, summaries, details, alerts,
 * notices, banners}, each list of {title, message, color[, type]}.
 *
 * [guestNotice] is what signed-out users see; [byAccount] holds each account's pages (an account
 * without pages has empty lists). Tests and the demo add notices with [post].
 */
public final class DashboardEndpoints implements Endpoints {
    static final String DASHBOARD = "/NotificationInboxService/api/1/notification/dashboard";

    public final JSONObject guestNotice = new JSONObject();
    public final Map<String, JSONObject> byAccount = new LinkedHashMap<>();

    /** Adds a page to [list] (messages, summaries, details, alerts, notices, banners) of [account]. */
    public void post(String account, String list, String title, String message, String color, String type) throws Exception {
        JSONObject pages = pages(account);
        JSONObject entry = new JSONObject().put("title", title).put("message", message).put("color", color);
        if (type != null) entry.put("type", type);
        pages.getJSONArray(list).put(entry);
    }

    private JSONObject pages(String account) throws Exception {
        JSONObject pages = byAccount.get(account);
        if (pages == null) {
            pages = new JSONObject();
            for (String list : new String[]{"messages", "summaries", "details", "alerts", "notices", "banners"}) {
                pages.put(list, new JSONArray());
            }
            byAccount.put(account, pages);
        }
        return pages;
    }

    @Override
    public void register(StubServer server) {
        server.on("GET", DASHBOARD + "/{language}", r -> StubServer.Reply.ok(new JSONObject()
                .put("title", guestNotice.optString("title"))
                .put("message", guestNotice.optString("message"))
                .put("color", guestNotice.optString("color"))));
        server.on("POST", DASHBOARD + "/postlogin", r -> {
            String account = r.param("accountNumber");
            if (account == null || account.isEmpty()) return StubServer.Reply.error(400, "No account was given.");
            return StubServer.Reply.ok(new JSONObject(pages(account).toString()));
        });
    }
}
