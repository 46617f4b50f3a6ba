package com.syvatro.live.domain.other;

/**
 * Remote log settings read from the OSS log config file: the students whose logs are sent.
 */
public class AppOssLogConfig {
    private String[] studentIds;

    public String[] getStudentIds() {
        return studentIds;
    }
}
