/*
 * Preload payload as received from the server and handed to callers: the content string and its
 * validity window, which StoredContent reads as minutes.
 */
package com.user.sdk.preloadContent;

import com.user.sdk.KeepClass;

import com.google.gson.annotations.SerializedName;

@KeepClass
public class PreloadContent {

    @SerializedName("content")
    String content;

    @SerializedName("valid_for")
    Integer validFor;

    public PreloadContent(String content, Integer validFor) {
        this.content = content;
        this.validFor = validFor;
    }

    /**
     * PreloadClient uses this to reject responses lacking either field.
     */
    Boolean isValid() {
        return content != null && validFor != null;
    }

    public String getContent() {
        return content;
    }

    public Integer getValidFor() {
        return validFor;
    }
}
