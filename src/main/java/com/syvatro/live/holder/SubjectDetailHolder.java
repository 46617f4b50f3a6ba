/*
 * Pairs a question id with an OralSubjectDetailBean. Both fields are public and can be reassigned.
 */
package com.syvatro.live.holder;

import com.syvatro.live.domain.timu.OralSubjectDetailBean;

public class SubjectDetailHolder {
    public long questionId;
    public OralSubjectDetailBean detail;
    public SubjectDetailHolder(long questionId, OralSubjectDetailBean detail) {
        this.questionId = questionId;
        this.detail = detail;
    }

    /**
     * This id-only form leaves detail null until a caller assigns it.
     */
    public SubjectDetailHolder(long questionId) {
        this.questionId = questionId;
        this.detail=null;
    }
}
