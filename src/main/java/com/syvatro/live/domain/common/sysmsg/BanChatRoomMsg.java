/*
 * Chat-ban system message: it adds to the base event type a ban flag and a time in a long that the
 * setter stores as given.
 */
package com.syvatro.live.domain.common.sysmsg;

public class BanChatRoomMsg extends BaseSysMsg {
    /**
     * 禁言时间
     */
    private long mMsgtime;
    /**
     * 禁言 true. true:禁言，false:不禁言
     */
    private boolean banded;

    public boolean isBanded() {
        return banded;
    }

    public long getMsgtime() {
        return mMsgtime;
    }

    public void setBanded(boolean banded) {
        this.banded = banded;
    }

    public void setMsgtime(long msgtime) {
        this.mMsgtime = msgtime;
    }
}
