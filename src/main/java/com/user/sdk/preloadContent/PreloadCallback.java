/*
 * Result channel for preload loads: content on success, or the failure's throwable.
 */
package com.user.sdk.preloadContent;

import com.user.sdk.KeepClass;

@KeepClass
public interface PreloadCallback {
    void onSuccess(PreloadContent preloadContent);
    void onError(Throwable throwable);
}
