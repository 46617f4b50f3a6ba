package com.syvatro.live.domain.storage.homework;

import com.google.gson.annotations.SerializedName;

/**
 * Temporary OSS credentials (STS): key id, key secret, security token and their expiry time, with
 * the endpoint, bucket and directory they allow writing to.
 */
public class StsToken {
    @SerializedName("AccessKeyId")
    private String accessKeyId;
    @SerializedName("AccessKeySecret")
    private String accessKeySecret;
    @SerializedName("SecurityToken")
    private String securityToken;
    @SerializedName("Expiration")
    private String expiration;
    @SerializedName("end_point")
    private String endPoint;
    @SerializedName("bucket_name")
    private String bucketName;
    @SerializedName("directory")
    private String directory;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getExpiration() {
        return expiration;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getDirectory() {
        return directory;
    }
}
