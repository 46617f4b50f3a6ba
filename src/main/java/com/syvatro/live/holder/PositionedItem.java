package com.syvatro.live.holder;

import com.syvatro.live.control.live.timu.common.image.doing.AnswerSheetItem.UploadItem;

/**
 * Pairs an upload item with its position; neither changes after construction, only getters.
 */
public class PositionedItem {
    private int position;
    private UploadItem subject;

    public PositionedItem(int position, UploadItem subject) {
        this.position = position;
        this.subject = subject;
    }

    public int getPosition() {
        return position;
    }

    public UploadItem getSubject() {
        return subject;
    }
}
