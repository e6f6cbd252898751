package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the connect-me (contact us) service and the FAQ: the request form's categories and
 * topics, new and saved (draft) requests with their attachments, the saved and tracked request
 * lists and details, and the FAQ categories and questions. State lives in memory per server.
 */
public final class ContactEndpoints implements Endpoints {
    private static final String CONNECT_ME = "/connectmeService/api/1/ConnectMe/";
    private static final String FAQ = "/configurationapi/api/1/Faq/";

    /** Requests by ticket number, in the order they were made; saved drafts are marked. */
    final Map<String, JSONObject> requests = new LinkedHashMap<>();
    final Map<String, List<JSONObject>> attachments = new LinkedHashMap<>();
    final Map<String, String> guestTokens = new LinkedHashMap<>();
    int nextTicket = 1000;

    /** The requests made so far, by ticket number. */
    public Map<String, JSONObject> requests() {
        return requests;
    }

    private static JSONArray categories() throws JSONException {
        return new JSONArray()
            .put(new JSONObject().put("id", "4").put("name", "Billing").put("description", "Bills and payments"))
            .put(new JSONObject().put("id", "6").put("name", "Service").put("description", "Starting, stopping and moving service"))
            .put(new JSONObject().put("id", "24").put("name", "Outages").put("description", "Power outages"));
    }

    private static JSONArray topics() throws JSONException {
        return new JSONArray()
            .put(new JSONObject().put("id", "41").put("name", "Billing question").put("categoryId", "4").put("description", ""))
            .put(new JSONObject().put("id", "42").put("name", "Payment arrangement").put("categoryId", "4").put("description", ""))
            .put(new JSONObject().put("id", "61").put("name", "Start service").put("categoryId", "6").put("description", ""))
            .put(new JSONObject().put("id", "62").put("name", "Stop service").put("categoryId", "6").put("description", ""))
            .put(new JSONObject().put("id", "241").put("name", "Report an outage").put("categoryId", "24").put("description", ""));
    }

    /** The name of category [id], or of the category of topic [id] (a contact-us message's category is its topic); "" for none. */
    static String categoryName(int id) throws JSONException {
        JSONArray topics = topics(), all = categories();
        for (int i = 0; i < topics.length(); i++) if (topics.getJSONObject(i).getInt("id") == id) id = topics.getJSONObject(i).getInt("categoryId");
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getInt("id") == id) return all.getJSONObject(i).getString("name");
        return "";
    }

    /** The FAQ categories; their ids are the app's (MultiTypeAdapter gives the tile of id 2 the payment icon, of 19 the scheduled-outage one). */
    private static JSONArray faqCategories() throws JSONException {
        return new JSONArray()
            .put(new JSONObject().put("faqCategoryId", 2).put("categoryName", "Billing").put("ControlText", "FAQ > Billing").put("Faq_count", 2))
            .put(new JSONObject().put("faqCategoryId", 19).put("categoryName", "Outages").put("ControlText", "FAQ > Outages").put("Faq_count", 1));
    }

    private static JSONArray faqs() throws JSONException {
        return new JSONArray()
            .put(new JSONObject().put("question", "When is my bill due?").put("answer", "The due date is printed on each bill.").put("categoryName", "Billing"))
            .put(new JSONObject().put("question", "How can I pay my bill?").put("answer", "Pay in the app, by phone or at a payment location.").put("categoryName", "Billing"))
            .put(new JSONObject().put("question", "How do I report an outage?").put("answer", "Use Report Outage on the outage map.").put("categoryName", "Outages"));
    }

    @Override
    public void register(StubServer server) {
        server.on("GET", CONNECT_ME + "Categories", r -> StubServer.Reply.ok(categories()));
        server.on("POST", CONNECT_ME + "Categories", r -> StubServer.Reply.ok(categories()));
        server.on("GET", CONNECT_ME + "Topics", r -> StubServer.Reply.ok(topics()));
        server.on("POST", CONNECT_ME + "Topics", r -> StubServer.Reply.ok(topics()));

        server.on("POST", CONNECT_ME + "Create", r -> {
            JSONObject request = store(r.json(), false);
            // A signed-in user's request also starts a thread in their message centre (its Sent list).
            String uuid = request.optString("uuid", "");
            if (!uuid.isEmpty() && !uuid.equals("null")) {
                int category;
                try {
                    category = Integer.parseInt(request.optString("messageCategory", "0"));
                } catch (NumberFormatException e) {
                    category = 0;
                }
                request.put("inboxMessageId", server.endpoints(MessageEndpoints.class).sent(uuid,
                        request.optString("subject"), request.optString("comment"), category, request.optString("accountNumber")));
            }
            return StubServer.Reply.ok(new JSONObject()
                    .put("messageId", request.getString("ticketNumber"))
                    .put("referenceId", request.getString("ticketNumber"))
                    .put("successResponse", "Your request was received.")
                    .put("accessToken", tokenFor(request)));
        });
        server.on("POST", CONNECT_ME + "Save", r -> {
            JSONObject request = store(r.json(), true);
            return StubServer.Reply.ok(new JSONObject()
                    .put("draftMessageId", request.getString("ticketNumber"))
                    .put("successResponse", "Your request was saved.")
                    .put("accessToken", tokenFor(request)));
        });
        server.on("*", CONNECT_ME + "UploadImage", r -> {
            String messageId = multipartField(r.body, "MessageId");
            String fileName = multipartFileName(r.body);
            if (fileName == null) return StubServer.Reply.error(400, "No file was sent");
            attachments.computeIfAbsent(messageId == null ? "" : messageId, k -> new ArrayList<>())
                    .add(new JSONObject().put("fileName", fileName).put("attachmentType", typeOf(fileName)));
            JSONObject request = messageId == null ? null : requests.get(messageId);
            if (request != null && request.has("inboxMessageId")) {
                server.endpoints(MessageEndpoints.class).attach(request.getString("inboxMessageId"), fileName, "");
            }
            return StubServer.Reply.ok(new JSONObject().put("fileName", fileName));
        });

        server.on("POST", CONNECT_ME + "Requests", r -> StubServer.Reply.ok(list(r.param("uuid"), false)));
        server.on("POST", CONNECT_ME + "SavedRequests", r -> StubServer.Reply.ok(list(r.param("uuid"), true)));
        server.on("POST", CONNECT_ME + "SavedRequestDetail", r -> {
            JSONObject request = find(r.param("ticketNumber"), r.param("token"));
            if (request == null || !request.optBoolean("saved")) return StubServer.Reply.error(404, "No saved request with this number");
            JSONObject draft = new JSONObject(request.toString());
            draft.put("attachments", new JSONArray(attachments.getOrDefault(request.getString("ticketNumber"), new ArrayList<>())));
            // The category of the saved topic (messageCategory is the topic's id), from which the form restores its pickers.
            JSONArray topics = topics();
            for (int i = 0; i < topics.length(); i++) {
                if (topics.getJSONObject(i).getString("id").equals(request.optString("messageCategory"))) draft.put("categoryId", topics.getJSONObject(i).getString("categoryId"));
            }
            return StubServer.Reply.ok(new JSONObject()
                    .put("draftDetails", draft)
                    .put("messageId", request.getString("ticketNumber"))
                    .put("ticketNumber", request.getString("ticketNumber"))
                    .put("createdDateTime", request.getString("createdDateTime"))
                    .put("accessToken", tokenFor(request)));
        });
        server.on("POST", CONNECT_ME + "RequestDetail", r -> {
            JSONObject request = find(r.param("ticketNumber"), r.param("token"));
            if (request == null) return StubServer.Reply.error(404, "No request with this number");
            JSONObject detail = new JSONObject(request.toString());
            detail.put("comments", request.optString("comment"));
            detail.put("createDateTime", request.optString("createdDateTime"));
            detail.put("status", request.optBoolean("saved") ? "Saved" : "Submitted");
            return StubServer.Reply.ok(detail);
        });
        server.on("POST", CONNECT_ME + "DeleteSavedRequest", r -> {
            JSONObject request = find(r.param("ticketNumber"), null);
            if (request == null || !request.optBoolean("saved")) return StubServer.Reply.error(404, "No saved request with this number");
            requests.remove(request.getString("ticketNumber"));
            return StubServer.Reply.json(200, new JSONObject()
                    .put("status", new JSONObject().put("error", false).put("code", 200).put("message", "The saved request was deleted."))
                    .put("data", new JSONObject()));
        });

        // The address forms' lists. Without ?country= the reply holds the countries and every country's
        // states (GET_USER_COUNTRIES and GET_USER_STATES send the same request; each parser keeps its own
        // entries: countries have a countryName, states a stateName); with ?country= that country's states.
        server.on("GET", "/configurationapi/api/1/Configuration/Countries", r -> {
            String country = r.param("country");
            JSONArray list = new JSONArray();
            if (country == null || country.isEmpty()) {
                list.put(new JSONObject().put("countryCode", "USA").put("countryName", "United States"))
                        .put(new JSONObject().put("countryCode", "CAN").put("countryName", "Canada"));
            }
            if (country == null || country.isEmpty() || country.equalsIgnoreCase("USA")) {
                String[][] names = {{"AL", "Alabama"}, {"AZ", "Arizona"}, {"CA", "California"}, {"FL", "Florida"},
                        {"GA", "Georgia"}, {"IL", "Illinois"}, {"NV", "Nevada"}, {"NY", "New York"}, {"TX", "Texas"}, {"WA", "Washington"}};
                for (String[] state : names) {
                    list.put(new JSONObject().put("stateAbbr", state[0]).put("stateName", state[1]).put("countryCode", "USA"));
                }
            }
            return StubServer.Reply.ok(list);
        });

        server.on("POST", FAQ + "Categories", r -> StubServer.Reply.ok(faqCategories()));
        server.on("POST", FAQ + "Questions", r -> {
            String category = r.param("categoryName");
            JSONArray faqs = faqs();
            JSONArray found = new JSONArray();
            for (int i = 0; i < faqs.length(); i++) {
                JSONObject faq = faqs.getJSONObject(i);
                if (category == null || category.isEmpty() || category.equalsIgnoreCase(faq.getString("categoryName"))) found.put(faq);
            }
            return StubServer.Reply.ok(found);
        });
    }

    /** Keeps a new request (or a saved draft, which replaces the draft of the same tracking id). */
    private JSONObject store(JSONObject form, boolean saved) throws JSONException {
        String existing = form.optString("trackingId", "");
        String ticket = (saved && requests.containsKey(existing)) ? existing : String.valueOf(nextTicket++);
        JSONObject request = new JSONObject(form.toString());
        request.put("ticketNumber", ticket);
        request.put("saved", saved);
        request.put("topicName", form.optString("topic", ""));
        request.put("createdDateTime", java.time.Instant.now().toString());
        requests.put(ticket, request);
        return request;
    }

    /** A guest's token for the request (their attachments and later lookups send it). */
    private String tokenFor(JSONObject request) throws JSONException {
        return guestTokens.computeIfAbsent(request.getString("ticketNumber"), k -> UUID.randomUUID().toString());
    }

    private JSONObject find(String ticketNumber, String token) {
        if (ticketNumber != null && requests.containsKey(ticketNumber)) return requests.get(ticketNumber);
        if (token != null) {
            for (Map.Entry<String, String> entry : guestTokens.entrySet()) {
                if (entry.getValue().equals(token)) return requests.get(entry.getKey());
            }
        }
        return null;
    }

    /** The user's requests ([{ticketNumber, topicName, createdDateTime}]): saved drafts or sent ones. */
    private JSONArray list(String uuid, boolean saved) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject request : requests.values()) {
            if (request.optBoolean("saved") != saved) continue;
            if (uuid != null && !uuid.isEmpty() && !uuid.equals(request.optString("uuid"))) continue;
            rows.put(new JSONObject()
                    .put("ticketNumber", request.getString("ticketNumber"))
                    .put("topicName", request.optString("topicName"))
                    .put("createdDateTime", request.optString("createdDateTime")));
        }
        return rows;
    }

    private static String multipartField(String body, String name) {
        Matcher m = Pattern.compile("name=\"" + Pattern.quote(name) + "\"\\r?\\n(?:[^\\r\\n]+\\r?\\n)*\\r?\\n([^\\r\\n]*)").matcher(body);
        return m.find() ? m.group(1) : null;
    }

    private static String multipartFileName(String body) {
        Matcher m = Pattern.compile("filename=\"([^\"]+)\"").matcher(body);
        return m.find() ? m.group(1) : null;
    }

    private static String typeOf(String fileName) {
        String lower = fileName.toLowerCase();
        String ext = lower.contains(".") ? lower.substring(lower.lastIndexOf('.') + 1) : "";
        if (ext.matches("png|jpe?g|gif|bmp|webp")) return "image/" + ext;
        if (ext.matches("mp4|3gp|mkv|mov")) return "video/" + ext;
        if (ext.equals("pdf")) return "doc/" + ext;
        return "UNKNOWN";
    }
}
