package com.syvatro.live.upload;

/**
 * Result of one image upload: local path, remote url and storage id.
 */
public class UploadRecord {

    public String path;
    public int bizType;
    public String url;
    public String storageId;

}
