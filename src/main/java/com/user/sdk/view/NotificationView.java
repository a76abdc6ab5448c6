package com.user.sdk.view;

/**
 * A view that presents a notification to the user; show() is called on the main thread.
 */
public interface NotificationView {
    void show();
}
