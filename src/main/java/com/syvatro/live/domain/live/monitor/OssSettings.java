/*
 * Carries storage settings read by Gson from JSON: bucket name, object prefix, endpoint and CDN
 * domain, plus a work-wall switch. Each value is stored and returned as given, with no checks or
 * derived fields. A missing key leaves its string null and the switch false.
 */
package com.syvatro.live.domain.live.monitor;

import com.google.gson.annotations.SerializedName;

public class OssSettings {

    @SerializedName("bucket_name")
    private String mBucketName;
    @SerializedName("prefix_name")
    private String mPrefixName;
    @SerializedName("end_point")
    private String mEndPoint;
    @SerializedName("cdn_domain_name")
    private String mCdnDomainName;
    /**
     * The only non-string setting; it defaults to false when is_work_wall_open is missing.
     */
    @SerializedName("is_work_wall_open")
    private boolean isWorkWallOpen;

    public String getBucketName() {
        return mBucketName;
    }

    public void setBucketName(String bucketName) {
        mBucketName = bucketName;
    }

    public String getPrefixName() {
        return mPrefixName;
    }

    public void setPrefixName(String prefixName) {
        mPrefixName = prefixName;
    }

    public String getEndPoint() {
        return mEndPoint;
    }

    public void setEndPoint(String endPoint) {
        mEndPoint = endPoint;
    }

    public String getCdnDomainName() {
        return mCdnDomainName;
    }

    public void setCdnDomainName(String cdnDomainName) {
        mCdnDomainName = cdnDomainName;
    }

    public boolean isWorkWallOpen() {
        return isWorkWallOpen;
    }

    public void setWorkWallOpen(boolean workWallOpen) {
        isWorkWallOpen = workWallOpen;
    }
}
