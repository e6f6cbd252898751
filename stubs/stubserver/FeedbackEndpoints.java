/*
 * Stand-in for the utility's feedback service (https://api-prod.example/Usermanagementservice/
 * api/1/Feedback/): the categories a user can give feedback on and the feedback users send. Part of
 * the stand-in server in this folder; it answers from the in-memory state below.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The feedback endpoints (tags GET_FEEDBACK_CATEGORY, SET_USER_FEEDBACK), in the JSON form that
 * feedback.FeedbackRequest reads: the categories as [{categoryId, categoryName}], a submission's
 * answer as {isSuccess}.
 */
public final class FeedbackEndpoints implements Endpoints {
    static final String FEEDBACK = "/Usermanagementservice/api/1/Feedback/";

    /** The categories on offer: id -> name. */
    public final Map<String, String> categories = new LinkedHashMap<>();
    /** The feedback received, each as the form was sent. */
    public final List<JSONObject> received = new ArrayList<>();

    public FeedbackEndpoints() {
        categories.put("1", "App experience");
        categories.put("2", "Billing and payments");
        categories.put("3", "Outages");
        categories.put("4", "Other");
    }

    @Override
    public void register(StubServer server) {
        server.on("POST", FEEDBACK + "Categories", r -> {
            JSONArray data = new JSONArray();
            for (Map.Entry<String, String> c : categories.entrySet()) {
                data.put(new JSONObject().put("categoryId", c.getKey()).put("categoryName", c.getValue()));
            }
            return StubServer.Reply.ok(data);
        });
        server.on("POST", FEEDBACK + "Submit", r -> {
            JSONObject form = r.json();
            if (!categories.containsKey(form.optString("feedback_Category"))) return StubServer.Reply.error(400, "Choose a feedback category.");
            if (form.optString("message").trim().isEmpty()) return StubServer.Reply.error(400, "Enter your comments.");
            String email = form.optString("email_Address");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return StubServer.Reply.error(400, "Enter a valid e-mail address.");
            received.add(form);
            return StubServer.Reply.ok(new JSONObject().put("isSuccess", true));
        });
    }
}
