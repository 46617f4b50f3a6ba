/*
 * Describes one storage object: its key, a storage id and a callback body string, mapped by Gson
 * from the JSON keys key, storage_id and callback_body.
 */
package com.syvatro.live.domain.storage;

import com.google.gson.annotations.SerializedName;

public class ObjectKeyItem {
    @SerializedName("key")
    private String key;

    /**
     * The annotation binds this camelCase field to the snake_case JSON key, so renaming the field
     * leaves the mapping unchanged.
     */
    @SerializedName("storage_id")
    private String storageId;

    @SerializedName("callback_body")
    private String callbackBody;

    public String getCallbackBody() {
        return callbackBody;
    }

    public String getKey() {
        return key;
    }

    public String getStorageId() {
        return storageId;
    }

    public void setCallbackBody(String callbackBody) {
        this.callbackBody = callbackBody;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setStorageId(String storageId) {
        this.storageId = storageId;
    }
}
