/*
 * Holds an upload descriptor that Gson reads from JSON: the bucket, host and upload URL for the
 * whole batch, plus one OssKey for each object. The SerializedName values must match the JSON
 * keys, so a Java field can be renamed freely but a changed annotation stops that field from being
 * filled.
 */
package com.syvatro.live.domain.storage.homework;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OssInfo {

    @SerializedName("bucket")
    private String bucket;
    @SerializedName("host")
    private String host;
    @SerializedName("upload_url")
    private String uploadUrl;
    /**
     * Filled from the object_keys array; if that key is absent from the JSON, Gson leaves the list
     * null rather than empty.
     */
    @SerializedName("object_keys")
    private ArrayList<OssKey> ossKeyArrayList;

    public String getBucket() {
        return bucket;
    }

    public String getHost() {
        return host;
    }

    public ArrayList<OssKey> getOssKeyArrayList() {
        return ossKeyArrayList;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setOssKeyArrayList(ArrayList<OssKey> ossKeyArrayList) {
        this.ossKeyArrayList = ossKeyArrayList;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }
}
