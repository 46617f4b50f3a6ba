/*
 * Turns the seconds prefix of a URL's last value into a millisecond timestamp, returning 0
 * whenever it cannot.
 */
package com.syvatro.live.download.cache;

public class UrlTimestampParser {
    /**
     * 取 auth_key 的值（或最后一段路径）中第一个 "-" 之前的秒数，换算为毫秒
     *
     * @return 毫秒时间戳，解析失败返回 0
     */
    public static long parseTimestamp(String url) {
        if (url == null || url.length() == 0) {
            return 0;
        }
        int index;
        // URLs containing auth_key use the text after the last '='; others use the text after the
        // last '/'. With neither, lastIndexOf gives -1 and the +1 makes the whole URL the value.
        if (url.contains("auth_key")) {
            index = url.lastIndexOf("=");
        } else {
            index = url.lastIndexOf("/");
        }
        index += 1;
        String value = url.substring(index);
        if (value.length() == 0) {
            return 0;
        }
        int indexStart = value.indexOf("-");
        // No dash, or a dash first, gives 0. The value 1500-0-ab yields 1500 seconds, or 1500000
        // ms; a non-numeric prefix throws and is caught as 0.
        if (indexStart <= 0) {
            return 0;
        }
        long timestamp;
        try {
            timestamp = Long.valueOf(value.substring(0,indexStart)) * 1000;
        } catch (Exception e) {
            timestamp = 0;
        }
        return timestamp;
    }
}
