/*
 * Combines invite fields of the same shape as InviteUnclockInfoResp with an exam list and an
 * in-class report. Both of those are typed as Object, so callers must inspect or cast them.
 */
package com.syvatro.live.domain.response;

import java.util.List;

/**
 * Report and invite state of a curriculum's lesson.
 */
public class LessonReportResp {
    private boolean is_first_entry;
    private boolean is_add_tutor_wechat;
    private String wechat_account_name;
    private long end_duration_seconds;
    /**
     * List<Object> declares no element type; the runtime type of each element depends on what
     * filled the list.
     */
    private List<Object> examList;
    private Object inClassReport;

    public boolean isIs_first_entry() {
        return is_first_entry;
    }

    public boolean isIs_add_tutor_wechat() {
        return is_add_tutor_wechat;
    }

    public String getWechat_account_name() {
        return wechat_account_name;
    }

    public long getEnd_duration_seconds() {
        return end_duration_seconds;
    }

    public List<Object> getExamList() {
        return examList;
    }

    public Object getInClassReport() {
        return inClassReport;
    }
}
