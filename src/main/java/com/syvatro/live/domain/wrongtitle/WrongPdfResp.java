package com.syvatro.live.domain.wrongtitle;

/**
 * Answer to a wrong-question PDF export: the export task, its status (0 running, 2 done, else
 * failed) and, once done, the PDF's URL.
 */
public class WrongPdfResp {
    private String task_id;
    private String result_url;
    private int status;

    public WrongPdfResp(String result_url, String task_id) {
        this.result_url = result_url;
        this.task_id = task_id;
    }

    public String getTask_id() {
        return task_id;
    }

    public String getResult_url() {
        return result_url;
    }

    public int getStatus() {
        return status;
    }
}
