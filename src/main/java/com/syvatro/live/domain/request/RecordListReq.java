/*
 * Wraps a list of RecordParams; both the constructor and the setter store the given list reference
 * uncopied, so later edits to that list show through getLesson_view_record_list.
 */
package com.syvatro.live.domain.request;

import com.syvatro.live.domain.common.RecordParams;

import java.util.List;

public class RecordListReq {

    private List<RecordParams> lesson_view_record_list;

    public RecordListReq(List<RecordParams> lesson_view_record_list) {
        this.lesson_view_record_list = lesson_view_record_list;
    }

    public List<RecordParams> getLesson_view_record_list() {
        return lesson_view_record_list;
    }

    public void setLesson_view_record_list(List<RecordParams> lesson_view_record_list) {
        this.lesson_view_record_list = lesson_view_record_list;
    }

}
