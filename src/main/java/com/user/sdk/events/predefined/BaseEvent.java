package com.user.sdk.events.predefined;

import android.content.Context;

import com.user.sdk.events.Event;

/**
 * Predefined event types implementations, these classes formats the params for event payload
 */
abstract class BaseEvent implements Event {
    protected final Context context;

    /**
     * Keeps the context for subclasses that read device or system state.
     */
    BaseEvent(Context context) {
        this.context = context;
    }
}
