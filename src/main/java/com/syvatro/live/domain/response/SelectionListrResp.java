/*
 * Carries the curriculum list's own fields, inherited from MyCurriculumListResp, together with
 * three filter lists: grades, subjects and genres. Each setter stores the list reference it is
 * given rather than a copy, so later changes to that list show through the getter.
 */
package com.syvatro.live.domain.response;

import com.syvatro.live.domain.common.CurriculumGenre;
import com.syvatro.live.domain.common.CurriculumGrade;
import com.syvatro.live.domain.user.Subject;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters of the my-curriculum list, with the list's own fields (MyCurriculumListResp).
 */
public class SelectionListrResp extends MyCurriculumListResp {
    /**
     * grades is typed as List, while subjects and genres are ArrayList, so setSubjects and
     * setGenres accept only ArrayList instances.
     */
    private List<CurriculumGrade> grades;
    private ArrayList<Subject> subjects;
    private ArrayList<CurriculumGenre> genres;

    public List<CurriculumGrade> getGrades() {
        return grades;
    }

    public void setGrades(List<CurriculumGrade> grades) {
        this.grades = grades;
    }

    public ArrayList<Subject> getSubjects() {
        return subjects;
    }

    public void setSubjects(ArrayList<Subject> subjects) {
        this.subjects = subjects;
    }

    public ArrayList<CurriculumGenre> getGenres() {
        return genres;
    }

    public void setGenres(ArrayList<CurriculumGenre> genres) {
        this.genres = genres;
    }
}
