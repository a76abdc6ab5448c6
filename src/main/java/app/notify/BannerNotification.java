/*
 * Holds a banner's text, link and data, then builds a BannerView and displays it at once on the
 * calling thread.
 */
package app.notify;

import android.content.Context;

import java.util.Map;

import com.user.sdk.view.BannerView;

class BannerNotification {
    private final String title, message, link;
    private final Map<String, String> data;

    BannerNotification(String title, String message, String link, Map<String, String> data) {
        this.title = title;
        this.message = message;
        this.link = link;
        this.data = data;
    }

    /**
     * A new view is built on each call, so calling twice shows two banners.
     */
    void show(Context context) {
        BannerView banner = new BannerView(context, title, message, link, data);
        banner.display();
    }
}
