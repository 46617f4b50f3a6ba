/*
 * Holds the student's points history: an outer total and count plus a list of entries. Each entry
 * has a description, num, its own count and get_time. The outer fields have getters only.
 */
package com.syvatro.live.domain.response;

import java.util.List;

/**
 * Points history of the student.
 */
public class XpointDetailResp {
    private int total;
    private int count;
    private List<ListBean> list;

    public int getTotal() {
        return total;
    }

    public int getCount() {
        return count;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String desc;
        private int num;
        /**
         * This per-entry count is separate from the outer XpointDetailResp count. Both read 0 when
         * unset.
         */
        private int count;
        /**
         * get_time is kept as a raw long; no unit conversion happens in this class.
         */
        private long get_time;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getCount() {
            return count;
        }

        public long getGet_time() {
            return get_time;
        }
    }
}
