/*
 * Cache record written by LocalContentStore: the content, its validFor window, and the time it was
 * stored.
 */
package com.user.sdk.preloadContent;

import com.google.gson.annotations.SerializedName;

public class StoredContent {

    @SerializedName("content")
    String content;

    @SerializedName("valid_for")
    Integer validFor;

    @SerializedName("storedAtEpoch")
    Long storedAtEpoch;

    public StoredContent(String content, Integer validFor, Long now) {
        this.content = content;
        this.validFor = validFor;
        storedAtEpoch = now;
    }

    // validFor is in minutes, timestamps in milliseconds
    public Boolean isFresh(Long now) {
        // Example: validFor 5 gives 300000 ms, so an entry stored at 1000 stays fresh up to and
        // including now equal to 301000.
        return now - storedAtEpoch <= validFor * 60L * 1000;
    }

    public String getContent() {
        return content;
    }

    /**
     * LocalContentStore checks this before isFresh, because isFresh unboxes storedAtEpoch and
     * validFor.
     */
    Boolean isComplete() {
        return content != null && validFor != null && storedAtEpoch != null;
    }
}
