/*
 * Wraps one confirmation flag, set at construction, that Gson serializes under the key
 * needConfirm.
 */
package com.syvatro.live.params.auth;

import com.google.gson.annotations.SerializedName;

public class NeedConfirmParams {
    @SerializedName("needConfirm")
    private boolean needConfirm;

    public NeedConfirmParams(boolean needConfirm) {
        this.needConfirm = needConfirm;
    }
}
