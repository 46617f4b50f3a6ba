/*
 * One page of a group's materials: an int cursor, an end flag and entries for stored files, each
 * with a title, storage id and URL, type code, size and duration. Every field has a setter, so
 * instances can also be built or changed in code.
 */
package com.syvatro.live.domain.response;

import java.util.List;

/**
 * Materials of a group, paged by last_id.
 */
public class MaterialListResp {
    /**
     * An int cursor, so an unset value reads 0 and cannot be told apart from a real cursor of 0.
     */
    private int last_id;
    private boolean no_more_data;
    private List<ListBean> list;

    public int getLast_id() {
        return last_id;
    }

    public void setLast_id(int last_id) {
        this.last_id = last_id;
    }

    public boolean isNo_more_data() {
        return no_more_data;
    }

    public void setNo_more_data(boolean no_more_data) {
        this.no_more_data = no_more_data;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private String title;
        private String storage_id;
        private String storage_url;
        /**
         * A bare int type code; no mapping to file kinds is defined here.
         */
        private int file_type;
        /**
         * file_size and duration are longs with no unit given here; a size above 2147483647 still
         * fits without overflow.
         */
        private long file_size;
        private long duration;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getStorage_id() {
            return storage_id;
        }

        public void setStorage_id(String storage_id) {
            this.storage_id = storage_id;
        }

        public String getStorage_url() {
            return storage_url;
        }

        public void setStorage_url(String storage_url) {
            this.storage_url = storage_url;
        }

        public int getFile_type() {
            return file_type;
        }

        public void setFile_type(int file_type) {
            this.file_type = file_type;
        }

        public long getFile_size() {
            return file_size;
        }

        public void setFile_size(long file_size) {
            this.file_size = file_size;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }
    }
}
