package com.syvatro.live.domain.response;

import java.util.List;

/**
 * Stage reports of a curriculum.
 */
public class StageReportListResp {
    private List<ReportListBean> report_list;

    public List<ReportListBean> getReport_list() {
        return report_list;
    }

    public void setReport_list(List<ReportListBean> report_list) {
        this.report_list = report_list;
    }

    /** One stage report: the same item as those of the learning-task list. */
    public static class ReportListBean extends StageReportResp.ReportBean {
    }
}
