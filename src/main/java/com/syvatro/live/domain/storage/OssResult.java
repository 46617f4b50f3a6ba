package com.syvatro.live.domain.storage;

import com.google.gson.annotations.SerializedName;

/**
 * What the storage server answers to a form upload: the stored file's id and URL.
 */
public class OssResult {
    @SerializedName("storage_id")
    private String storageId;
    private String url;

    public String getStorageId() {
        return storageId;
    }

    public String getUrl() {
        return url;
    }
}
