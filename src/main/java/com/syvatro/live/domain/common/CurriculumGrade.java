/*
 * Holds one status choice for filtering the curriculum list, with value equality so a chosen grade
 * can be matched against the list of choices.
 */
package com.syvatro.live.domain.common;

import android.text.TextUtils;

/**
 * One entry of the status filter of the my-curriculum list: status 0 not ended, 1 ended, 2 all.
 */
public class CurriculumGrade {
    private String id;
    private String name;
    private int status;

    public CurriculumGrade(String id, String name, int status) {
        this.id = id;
        this.name = name;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CurriculumGrade)) {
            return false;
        }
        CurriculumGrade other = (CurriculumGrade) o;
        // Two grades are equal only when status, id and name all match; TextUtils.equals treats
        // two null strings as equal.
        return status == other.status && TextUtils.equals(id, other.id) && TextUtils.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        // Hashes only id and status, which stays consistent with equals because equal grades share
        // both; a null id counts as 0, so a null id with status 2 hashes to 2.
        return (id == null ? 0 : id.hashCode()) * 31 + status;
    }
}
