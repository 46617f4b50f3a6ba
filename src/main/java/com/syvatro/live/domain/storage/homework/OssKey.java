/*
 * Carries the strings that Gson reads from each element of the object_keys array in OssInfo: an
 * access id, a signature, a content string, the object key, a storage id, and the callback URL,
 * body and body type. Every field is a plain string with a getter and setter and no checks. Any
 * key missing from the JSON therefore leaves its field null, and callers must allow for that.
 */
package com.syvatro.live.domain.storage.homework;

import com.google.gson.annotations.SerializedName;

public class OssKey {

    /**
     * Each annotation names the exact JSON key; the camelCase Java names only matter to code that
     * calls the accessors.
     */
    @SerializedName("access_id")
    private String accessId;
    @SerializedName("callback_body")
    private String callbackBody;
    @SerializedName("callback_body_type")
    private String callbackBodyType;
    @SerializedName("callback_url")
    private String callbackUrl;
    @SerializedName("content")
    private String content;
    @SerializedName("key")
    private String key;
    @SerializedName("signature")
    private String signature;
    @SerializedName("storage_id")
    private String storageId;

    public String getAccessId() {
        return accessId;
    }

    public String getCallbackBody() {
        return callbackBody;
    }

    public String getCallbackBodyType() {
        return callbackBodyType;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getContent() {
        return content;
    }

    public String getKey() {
        return key;
    }

    public String getSignature() {
        return signature;
    }

    public String getStorageId() {
        return storageId;
    }

    public void setAccessId(String accessId) {
        this.accessId = accessId;
    }

    public void setCallbackBody(String callbackBody) {
        this.callbackBody = callbackBody;
    }

    public void setCallbackBodyType(String callbackBodyType) {
        this.callbackBodyType = callbackBodyType;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setStorageId(String storageId) {
        this.storageId = storageId;
    }
}
