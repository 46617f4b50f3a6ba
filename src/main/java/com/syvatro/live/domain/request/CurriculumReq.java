/*
 * Request body that filters the curriculum list by status, subject and genres, with an optional
 * notify type.
 */
package com.syvatro.live.domain.request;

/**
 * Filter of the my-curriculum list.
 */
public class CurriculumReq {
    private int status;
    private String subject_id;
    private String[] genre_ids;
    /**
     * The constructor does not set this, so it stays 0 until setNotify_type is called.
     */
    private int notify_type;

    public CurriculumReq(int status, String subject_id, String[] genre_ids) {
        this.status = status;
        this.subject_id = subject_id;
        this.genre_ids = genre_ids;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setNotify_type(int notify_type) {
        this.notify_type = notify_type;
    }
}
