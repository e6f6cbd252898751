/*
 * Stand-in for the message inbox of the notification inbox service
 * (https://api-prod.example/NotificationInboxService/) and for the push token requests of the
 * notification preference service. Part of the stand-in server in this folder; it answers from the
 * state below.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The messages part's endpoints, in the JSON form that app.messages2.MessageResponseParser and
 * KmlStyleParser.parseMessage read. Each user (uuid) has threads of messages; the inbox lists the
 * first message of each thread, the detail the whole thread. A message's status (toStatus) is a
 * bit set: 1 read, 2 saved, 4 trashed. createdBy 1 is a message from the utility, 2 one the user
 * sent.
 *
 * | Tag | Request | data |
 * | GET_MESSAGE_BY_USER_ID | POST .../notification/messages {uuId, pageIndex (from 1), pageSize, messageType 7 inbox / 8 sent / 9 trash / 10 saved, messageStatus 0 all / 1 unread, categoryType [ids]} | {messages, totalCount, pageKey, lastTimestamp} newest first |
 * | GET_MESSAGE_DETAIL | POST .../messages/detail {messageId} | {messages} of its thread, oldest first |
 * | UPDATE_MESSAGE_STATUS | POST .../messages/status {messageList:[{messageId, status}]}, POST .../messages/delete {messageId:[..], isPermanentDelete} | true |
 * | SEND_MESSAGE_REPLY | POST .../messages/reply {messageId, messageBody} | {messageId} of the reply |
 * | attachment download | POST .../attachment and .../attachment/download {messageId, attachmentId} | the file |
 * | SET_PUSHTOKEN / DELETE_PUSHTOKEN | POST /notificationpreferences/api/1/Preference/PushToken[/Delete] {uuid, PushToken} | true |
 */
public final class MessageEndpoints implements Endpoints {
    static final String BASE = "/NotificationInboxService/api/1/notification/";
    static final String PUSH = "/notificationpreferences/api/1/Preference/PushToken";

    /** One message; [thread] is the id of the thread's first message. */
    public static final class Message {
        public String id, thread, uuid, subject, body, accountNumber = "", from, to;
        public int status, fromStatus, category, createdBy;
        public Date created = new Date();
        public final List<String[]> attachments = new ArrayList<>();   // {attachmentId, fileName, content}

        JSONObject toJson() throws Exception {
            JSONArray files = new JSONArray();
            for (String[] a : attachments) {
                files.put(new JSONObject().put("attachmentId", a[0]).put("messageId", id).put("fileName", a[1])
                        .put("attachmentURL", a[1]).put("attachmentType", type(a[1])));
            }
            return new JSONObject().put("messageId", id).put("subject", subject).put("messageBody", body)
                    .put("createdDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US).format(created))
                    .put("messageFrom", from).put("messageTo", to).put("accountNumber", accountNumber)
                    .put("messageCategory", category).put("PlaceHolderName", ContactEndpoints.categoryName(category)).put("createdBy", createdBy)
                    .put("fromStatus", fromStatus).put("toStatus", status)
                    .put("reply", createdBy == 1 ? 1 : 0).put("channelType", 1)
                    .put("messageAttachment", attachments.size()).put("attachmentData", files);
        }
    }

    public final Map<String, Message> messages = new LinkedHashMap<>();
    /** uuid -> the push tokens of the user's devices. */
    public final Map<String, List<String>> pushTokens = new LinkedHashMap<>();
    private int nextId = 1;

    /** Starts a thread from the utility to [uuid]; returns its message id. */
    public String post(String uuid, String subject, String body, int category, String accountNumber) {
        Message m = add(uuid, null, subject, body, 1);
        m.category = category;
        m.accountNumber = accountNumber == null ? "" : accountNumber;
        return m.id;
    }

    /** Starts a thread that [uuid] sent (a contact-us request from the new-message screen); returns its message id. */
    public synchronized String sent(String uuid, String subject, String body, int category, String accountNumber) {
        Message m = add(uuid, null, subject, body, 2);
        m.category = category;
        m.accountNumber = accountNumber == null ? "" : accountNumber;
        return m.id;
    }

    /** Attaches a file to message [messageId]; returns the attachment id. */
    public String attach(String messageId, String fileName, String content) {
        String id = "A" + (nextId++);
        messages.get(messageId).attachments.add(new String[]{id, fileName, content});
        return id;
    }

    private Message add(String uuid, Message parent, String subject, String body, int createdBy) {
        Message m = new Message();
        m.id = String.valueOf(nextId++);
        m.thread = parent == null ? m.id : parent.thread;
        m.uuid = uuid;
        m.subject = subject;
        m.body = body;
        m.createdBy = createdBy;
        m.from = createdBy == 1 ? "Customer Service" : "Me";
        m.to = createdBy == 1 ? "Me" : "Customer Service";
        m.status = createdBy == 1 ? 0 : 1;
        if (parent != null) {
            m.category = parent.category;
            m.accountNumber = parent.accountNumber;
        }
        messages.put(m.id, m);
        return m;
    }

    private static int type(String fileName) {
        String f = fileName.toLowerCase(Locale.ROOT);
        if (f.endsWith(".jpg") || f.endsWith(".jpeg") || f.endsWith(".png") || f.endsWith(".gif")) return 1;
        if (f.endsWith(".mp4")) return 2;
        return 3;
    }

    private String uuidOf(StubServer server, StubServer.Request r) {
        String uuid = r.param("uuId");
        if (uuid == null || uuid.isEmpty()) uuid = r.param("uuid");
        if (uuid == null || uuid.isEmpty() || uuid.equals("null")) uuid = server.userOf(r);
        return uuid;
    }

    /** Whether the thread's first message [m] belongs in the list [messageType] asks for. */
    static boolean inList(Message m, int messageType) {
        boolean trashed = (m.status & 4) != 0;
        switch (messageType) {
            case 8: return !trashed && m.createdBy == 2;
            case 9: return trashed;
            case 10: return !trashed && (m.status & 2) != 0;
            default: return !trashed && m.createdBy != 2;
        }
    }

    private List<Message> roots(String uuid) {
        List<Message> list = new ArrayList<>();
        for (Message m : messages.values()) {
            if (m.id.equals(m.thread) && m.uuid.equals(uuid)) list.add(m);
        }
        return list;
    }

    @Override
    public void register(StubServer server) {
        server.on("POST", BASE + "messages", r -> {
            String uuid = uuidOf(server, r);
            JSONObject body = r.json();
            int type = body.optInt("messageType", 7);
            boolean unreadOnly = body.optInt("messageStatus", 0) == 1;
            JSONArray categories = body.optJSONArray("categoryType");
            List<Message> found = new ArrayList<>();
            for (Message m : roots(uuid)) {
                if (!inList(m, type) || (unreadOnly && (m.status & 1) != 0)) continue;
                if (categories != null && categories.length() > 0) {
                    boolean match = false;
                    for (int i = 0; i < categories.length(); i++) match |= categories.optInt(i) == m.category;
                    if (!match) continue;
                }
                found.add(m);
            }
            found.sort((a, b) -> b.created.compareTo(a.created) != 0 ? b.created.compareTo(a.created)
                    : Integer.compare(Integer.parseInt(b.id), Integer.parseInt(a.id)));
            int size = Math.max(1, body.optInt("pageSize", 10));
            int page = Math.max(1, body.optInt("pageIndex", 1));
            JSONArray rows = new JSONArray();
            for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) rows.put(found.get(i).toJson());
            return StubServer.Reply.ok(new JSONObject().put("messages", rows).put("totalCount", found.size())
                    .put("pageKey", String.valueOf(page)).put("lastTimestamp", System.currentTimeMillis()));
        });
        server.on("POST", BASE + "messages/detail", r -> {
            Message first = messages.get(r.param("messageId"));
            if (first == null) return StubServer.Reply.error(404, "The message was not found.");
            JSONArray thread = new JSONArray();
            for (Message m : messages.values()) if (m.thread.equals(first.thread)) thread.put(m.toJson());
            return StubServer.Reply.ok(new JSONObject().put("messages", thread));
        });
        server.on("POST", BASE + "messages/status", r -> {
            JSONArray list = r.json().optJSONArray("messageList");
            if (list == null) return StubServer.Reply.error(400, "No messages were given.");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                Message m = messages.get(item.optString("messageId"));
                if (m == null) return StubServer.Reply.error(404, "The message was not found.");
                m.fromStatus = m.status;
                m.status = item.optInt("status");
            }
            return StubServer.Reply.ok(true);
        });
        server.on("POST", BASE + "messages/delete", r -> {
            JSONArray ids = r.json().optJSONArray("messageId");
            if (ids == null) return StubServer.Reply.error(400, "No messages were given.");
            boolean permanent = r.json().optBoolean("isPermanentDelete");
            for (int i = 0; i < ids.length(); i++) {
                Message m = messages.get(ids.optString(i));
                if (m == null) continue;
                if (permanent) {
                    messages.values().removeIf(x -> x.thread.equals(m.thread));
                } else {
                    m.fromStatus = m.status;
                    m.status |= 4;
                }
            }
            return StubServer.Reply.ok(true);
        });
        server.on("POST", BASE + "messages/reply", r -> {
            Message parent = messages.get(r.param("messageId"));
            if (parent == null) return StubServer.Reply.error(404, "The message was not found.");
            String body = r.param("messageBody");
            if (body == null || body.trim().isEmpty()) return StubServer.Reply.error(400, "The message is empty.");
            Message root = messages.get(parent.thread);
            Message reply = add(root.uuid, root, "RE: " + root.subject, body, 2);
            return StubServer.Reply.ok(new JSONObject().put("messageId", reply.id));
        });
        StubServer.Handler download = r -> {
            Message m = messages.get(r.param("messageId"));
            if (m != null) {
                for (String[] a : m.attachments) {
                    if (a[0].equals(r.param("attachmentId"))) return StubServer.Reply.file(a[1], a[2], "application/octet-stream");
                }
            }
            return StubServer.Reply.error(404, "The attachment was not found.");
        };
        server.on("POST", BASE + "attachment", download);
        server.on("POST", BASE + "attachment/download", download);
        server.on("POST", PUSH, r -> {
            String token = r.param("PushToken");
            if (token == null || token.isEmpty()) return StubServer.Reply.error(400, "No push token was given.");
            List<String> tokens = pushTokens.computeIfAbsent(uuidOf(server, r), k -> new ArrayList<>());
            if (!tokens.contains(token)) tokens.add(token);
            return StubServer.Reply.ok(true);
        });
        server.on("POST", PUSH + "/Delete", r -> {
            List<String> tokens = pushTokens.get(uuidOf(server, r));
            if (tokens != null) tokens.remove(r.param("PushToken"));
            return StubServer.Reply.ok(true);
        });
    }
}
