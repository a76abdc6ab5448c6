/*
 * Validates a push's string map into an immutable value: fromData requires id and type, parses
 * type as a trimmed integer, and keeps message and link as given, possibly null. The private
 * constructor means every instance has passed those checks.
 */
package app.push;

import java.util.Map;

/**
 * The sdk's view of a push message's flat data. fromData returns null when the data has no id or
 * no integer type.
 */
public final class NotificationPayload {
    private final String id;
    private final int type;
    private final String message;
    private final String link;

    private NotificationPayload(String id, int type, String message, String link) {
        this.id = id;
        this.type = type;
        this.message = message;
        this.link = link;
    }

    public static NotificationPayload fromData(Map<String, String> data) {
        if (data == null || data.get("id") == null || data.get("type") == null) {
            return null;
        }
        int type;
        try {
            // Surrounding whitespace is tolerated, so " 7 " gives 7, while "7.0" or "abc" makes
            // fromData return null.
            type = Integer.parseInt(data.get("type").trim());
        } catch (NumberFormatException e) {
            return null;
        }
        return new NotificationPayload(data.get("id"), type, data.get("message"),
                data.get("link"));
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getLink() {
        return link;
    }
}
