/*
 * Wraps one boolean, set once in the constructor, that Gson serializes under the camelCase key
 * hasRead.
 */
package com.syvatro.live.message;

import com.google.gson.annotations.SerializedName;

/**
 *
 *  "hasRead" true-已读 false-未读
 */

public class ReadStatusParams {
    @SerializedName("hasRead")
    private boolean hasRead;

    public ReadStatusParams(boolean hasRead) {
        this.hasRead = hasRead;
    }
}
