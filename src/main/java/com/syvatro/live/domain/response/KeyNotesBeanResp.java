package com.syvatro.live.domain.response;

import java.util.List;

/**
 * Key notes of a curriculum, one entry per lesson.
 */
public class KeyNotesBeanResp {
    private List<KeyNotesListBean> list;

    public List<KeyNotesListBean> getList() {
        return list;
    }
}
