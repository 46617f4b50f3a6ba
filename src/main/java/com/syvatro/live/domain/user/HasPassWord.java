/*
 * Holds one flag from JSON key has_password, false when the key is missing, with getter and
 * setter.
 */
package com.syvatro.live.domain.user;

import com.google.gson.annotations.SerializedName;

public class HasPassWord {
    @SerializedName("has_password")
    private boolean hasPassword;

    public boolean isHasPassword() {
        return hasPassword;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

}
