/*
 * Reads the default display's pixel width and height through the application context's window
 * manager and reports them as the screen_height and screen_width event properties.
 */
package com.user.sdk.events.predefined;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.user.sdk.Keep;
import com.user.sdk.events.EventName;

import java.util.HashMap;
import java.util.Map;

@EventName(name = "screen_properties")
@Keep
public class ScreenProperties extends BaseEvent {
    private int screenWidth;
    private int screenHeight;

    public ScreenProperties(Context context) {
        super(context);
        // Measured once at construction, so the values describe the display as it was then, not
        // when getProperties is later called.
        measureScreen();
    }

    private void measureScreen() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context
                .getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);

        windowManager.getDefaultDisplay()
                .getMetrics(displayMetrics);

        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }


    @Override
    public Map<String, Object> getProperties() {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("screen_height", screenHeight);
        properties.put("screen_width", screenWidth);
        return properties;
    }
}
