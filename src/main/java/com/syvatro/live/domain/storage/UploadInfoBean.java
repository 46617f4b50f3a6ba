/*
 * Holds upload target info as bucket name, directory and uid strings, each with a plain getter and
 * setter; UuidListBean keeps a list of these.
 */
package com.syvatro.live.domain.storage;

public class UploadInfoBean {

    /**
     * bucket_name : oss_bucket
     * directory : oss_dir
     * uid : oss_uuid
     */

    private String bucket_name;
    private String directory;
    /**
     * No checks are made, so a value that was never set stays null.
     */
    private String uid;

    public String getBucket_name() {
        return bucket_name;
    }

    public String getDirectory() {
        return directory;
    }

    public String getUid() {
        return uid;
    }

    public void setBucket_name(String bucket_name) {
        this.bucket_name = bucket_name;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
