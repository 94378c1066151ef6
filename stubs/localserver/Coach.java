// Stand-in for the app's back end (local test server): the coach messages of each user. A new
// user gets the messages of coach-messages.json; challenge events and team reminders add more.
package localserver;

import localserver.Json.ApiError;
import localserver.Json.Reply;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static localserver.Json.obj;

/**
 * Keeps each user's coach messages in memory, keyed by sub, with ids from one counter shared by
 * all users. welcome copies the data file's messages dated at registration, and send adds one
 * dated now. Both keep only the eight known data keys, with absent ones as null. list returns
 * newest first, ties going to the higher id. markAsRead checks every id before marking any, so one
 * unknown id marks none. forget drops the whole inbox.
 */
final class Coach {

    private static final class Message {
        final long id;
        final String title;
        final String text;
        final String priority;
        final String messageType;
        final OffsetDateTime date;
        final Map<String, Object> data;
        boolean read;

        Message(long id, String title, String text, String priority, String messageType,
                OffsetDateTime date, Map<String, Object> data) {
            this.id = id;
            this.title = title;
            this.text = text;
            this.priority = priority;
            this.messageType = messageType;
            this.date = date;
            this.data = data;
        }
    }

    private final List<Map<String, Object>> welcome;
    private final Map<String, List<Message>> inbox = new HashMap<>();
    private long nextId = 1;

    Coach() {
        welcome = Json.maps(Json.resource("/localserver/coach-messages.json"), "messages");
    }

    /** Delivers the messages of the data file to a new user, dated at registration. */
    void welcome(String sub, OffsetDateTime at) throws ApiError {
        for (Map<String, Object> m : welcome) {
            Object data = m.get("data");
            add(sub, Json.str(m, "title"), Json.str(m, "text"), Json.str(m, "priority"),
                    Json.str(m, "messageType"), at, data == null ? null : messageData(Json.object(data, "data")));
        }
    }

    /** Adds a message dated now; data holds the CoachMessageDataModel fields that apply. */
    void send(String sub, String title, String text, String priority, String messageType, Map<String, Object> data) {
        add(sub, title, text, priority, messageType, Json.now(), messageData(data));
    }

    private void add(String sub, String title, String text, String priority, String messageType,
                     OffsetDateTime date, Map<String, Object> data) {
        List<Message> list = inbox.get(sub);
        if (list == null) {
            list = new ArrayList<>();
            inbox.put(sub, list);
        }
        list.add(new Message(nextId++, title, text, priority, messageType, date, data));
    }

    /** All CoachMessageDataModel keys, the absent ones as null. */
    private static Map<String, Object> messageData(Map<String, Object> data) {
        if (data == null) {
            return null;
        }
        Map<String, Object> out = obj();
        for (String key : new String[]{"companyProgramCode", "companyProgramEvent", "challengeCode",
                "challengeEvent", "rewardType", "linkText", "linkUrl", "dismissText"}) {
            out.put(key, data.get(key));
        }
        return out;
    }

    void forget(String sub) {
        inbox.remove(sub);
    }

    /** Newest first; priority and unread filter when given (unread=false: only read ones). */
    Reply list(String sub, String priority, Boolean unread) {
        List<Object> out = new ArrayList<>();
        for (Message m : sorted(sub)) {
            if (priority != null && !priority.equalsIgnoreCase(m.priority)) {
                continue;
            }
            if (unread != null && unread == m.read) {
                continue;
            }
            out.add(obj("id", m.id, "title", m.title, "text", m.text, "priority", m.priority,
                    "messageType", m.messageType, "isRead", m.read, "messageDate", Json.dateTime(m.date),
                    "data", m.data));
        }
        return Reply.ok(out);
    }

    Reply count(String sub, Boolean unread) {
        int count = 0;
        for (Message m : messages(sub)) {
            if (unread == null || unread != m.read) {
                count++;
            }
        }
        return Reply.ok(obj("count", count));
    }

    /** messageIds: one id or several joined by commas; every id must be one of the user's. */
    Reply markAsRead(String sub, String messageIds) throws ApiError {
        if (messageIds == null || messageIds.trim().isEmpty()) {
            throw ApiError.badRequest("invalid_request", "messageIds is required.");
        }
        List<Message> marked = new ArrayList<>();
        for (String part : messageIds.split(",")) {
            Message found = null;
            for (Message m : messages(sub)) {
                if (part.trim().equals(String.valueOf(m.id))) {
                    found = m;
                }
            }
            if (found == null) {
                throw ApiError.notFound("message_not_found", "No message with id " + part.trim() + ".");
            }
            marked.add(found);
        }
        for (Message m : marked) {
            m.read = true;
        }
        return Reply.empty(200);
    }

    private List<Message> messages(String sub) {
        List<Message> list = inbox.get(sub);
        return list == null ? new ArrayList<Message>() : list;
    }

    private List<Message> sorted(String sub) {
        List<Message> list = new ArrayList<>(messages(sub));
        list.sort((a, b) -> {
            int byDate = b.date.compareTo(a.date);
            return byDate != 0 ? byDate : Long.compare(b.id, a.id);
        });
        return list;
    }
}
