/*
 * Pairs one lesson id with a list of note ids; the constructor keeps the given list reference
 * uncopied, so later edits to that list show through.
 */
package com.syvatro.live.domain.request;

import java.util.List;

/**
 * desc: 删除关键点笔记
 */
public class DeleteKeyNoteReq {

    private String lesson_id;// 课节ID
    private List<String> focus_id_list;// 笔记ID

    public DeleteKeyNoteReq(String lesson_id, List<String> focus_id_list) {
        this.lesson_id = lesson_id;
        this.focus_id_list = focus_id_list;
    }
}
