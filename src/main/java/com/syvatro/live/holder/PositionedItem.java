/*
 * Pairs an int position with an UploadItem. Both are fixed at construction and read through
 * getPosition and getUploadItem.
 */
package com.syvatro.live.holder;

import com.syvatro.live.control.live.timu.common.image.doing.AnswerSheetItem.UploadItem;

public class PositionedItem {
    private int position;
    private UploadItem uploadItem;

    public PositionedItem(int position, UploadItem uploadItem) {
        this.position = position;
        this.uploadItem = uploadItem;
    }

    public int getPosition() {
        return position;
    }

    public UploadItem getUploadItem() {
        return uploadItem;
    }
}
