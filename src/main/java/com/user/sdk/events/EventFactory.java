/*
 * Static factories return events whose classes stay private, so callers hold only the Event
 * interface; both kinds share one base that keeps the notification id, and tracking reads each
 * class's EventName for the name it sends.
 */
package com.user.sdk.events;

import java.util.HashMap;
import java.util.Map;

/**
 * Events of the in-app dialog shown for a notification, keyed by the notification id.
 */
public final class EventFactory {

    private EventFactory() {
    }

    public static Event clickEvent(String id) {
        return new ClickEvent(id);
    }

    public static Event impressionEvent(String id) {
        return new ImpressionEvent(id);
    }

    private abstract static class NotificationEvent implements Event {
        private final String id;

        NotificationEvent(String id) {
            this.id = id;
        }

        @Override
        public Map<String, Object> getProperties() {
            // A fresh map per call holds the single "id" entry; a null id stays as a null value.
            Map<String, Object> properties = new HashMap<>();
            properties.put("id", id);
            return properties;
        }
    }

    /**
     * Without this annotation, track would send the simple class name "ClickEvent" instead.
     */
    @EventName(name = "notification_click")
    private static final class ClickEvent extends NotificationEvent {
        ClickEvent(String id) {
            super(id);
        }
    }

    @EventName(name = "notification_impression")
    private static final class ImpressionEvent extends NotificationEvent {
        ImpressionEvent(String id) {
            super(id);
        }
    }
}
