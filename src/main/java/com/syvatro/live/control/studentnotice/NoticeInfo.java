/*
 * Plain holder of one student notice, exposing each field through a getter only, with the linked
 * report's id, title, url, type and image grouped in the nested Extras.
 */
package com.syvatro.live.control.studentnotice;

/**
 * One student notice: its type ("report" or another), time in seconds, sender and text, and
 * the report it points at.
 */
public class NoticeInfo {

    private String type;
    private long time;
    private String avatar;
    private String name;
    private String prompt;
    private Extras extras;

    public String getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getPrompt() {
        return prompt;
    }

    public Extras getExtras() {
        return extras;
    }

    /**
     * The report details of a notice; each getter returns its field as stored, null included.
     */
    public static class Extras {
        private String reportId;
        private String reportTitle;
        private String reportUrl;
        private String reportType;
        private String imageUrl;

        public String getReportId() {
            return reportId;
        }

        public String getReportTitle() {
            return reportTitle;
        }

        public String getReportUrl() {
            return reportUrl;
        }

        public String getReportType() {
            return reportType;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
