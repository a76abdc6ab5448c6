package com.user.sdk.events;

import java.util.Map;

/**
 * An event the SDK sends to its server. The event's name comes from the {@link EventName}
 * annotation on the implementing class.
 */
public interface Event {
    Map<String, Object> getProperties();
}
