/*
 * One page of material groups: a cursor, an end flag and id and name entries.
 */
package com.syvatro.live.domain.response;

import java.util.List;

/**
 * Material groups, paged by last_id.
 */
public class MaterialGroupResp {
    /**
     * The cursor is a String here, unlike the int last_id in MaterialListResp, so do not assume it
     * parses as an int.
     */
    private String last_id;
    /**
     * No setter and false by default, so a response that never sets it reads as though more data
     * remains.
     */
    private boolean no_more_data;
    private List<ListBean> list;

    public String getLast_id() {
        return last_id;
    }

    public void setLast_id(String last_id) {
        this.last_id = last_id;
    }

    public boolean isNo_more_data() {
        return no_more_data;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
