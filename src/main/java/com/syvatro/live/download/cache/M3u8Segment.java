package com.syvatro.live.download.cache;

/**
 * One media segment of a playlist: its original address and the local file name it is saved under.
 */
public class M3u8Segment {
    public String url;
    public String fileName;
}
