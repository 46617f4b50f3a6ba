/*
 * Holds whether a location can be edited, an int reason code with its text description, a long
 * next_edit_time, and two int limits. All of these are plain fields behind getters and setters,
 * with no checks between them.
 */
package com.syvatro.live.domain.user;

/**
 * 地区信息
 */
public class UserLocationInfo {
    private boolean can_edit;
    /**
     * Reason codes are plain ints with no values defined here; can_not_edit_reason_desc carries
     * the text form separately.
     */
    private int can_not_edit_reason;
    /**
     * next_edit_time is a long with no unit fixed in this class. It reads 0 until set.
     */
    private long next_edit_time;
    private String can_not_edit_reason_desc;

    // 编辑次数限制
    private int edit_num_limit;

    /**
     * edit_year_limit pairs with edit_num_limit above; neither is checked against can_edit here.
     */
    private int edit_year_limit;

    public boolean isCan_edit() {
        return can_edit;
    }

    public void setCan_edit(boolean can_edit) {
        this.can_edit = can_edit;
    }

    public int getCan_not_edit_reason() {
        return can_not_edit_reason;
    }

    public void setCan_not_edit_reason(int can_not_edit_reason) {
        this.can_not_edit_reason = can_not_edit_reason;
    }

    public long getNext_edit_time() {
        return next_edit_time;
    }

    public void setNext_edit_time(long next_edit_time) {
        this.next_edit_time = next_edit_time;
    }

    public int getEdit_num_limit() {
        return edit_num_limit;
    }

    public void setEdit_num_limit(int edit_num_limit) {
        this.edit_num_limit = edit_num_limit;
    }

    public int getEdit_year_limit() {
        return edit_year_limit;
    }

    public void setEdit_year_limit(int edit_year_limit) {
        this.edit_year_limit = edit_year_limit;
    }

    public String getCan_not_edit_reason_desc() {
        return can_not_edit_reason_desc;
    }

    public void setCan_not_edit_reason_desc(String can_not_edit_reason_desc) {
        this.can_not_edit_reason_desc = can_not_edit_reason_desc;
    }
}
