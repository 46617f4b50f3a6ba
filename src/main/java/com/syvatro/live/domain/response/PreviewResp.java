/*
 * A list of preview entries. In each entry, num, title, curriculum_name and preview_start_time
 * have getters only, while id, curriculum_id, preview_status and source also have setters, so only
 * those four can be changed without direct field access.
 */
package com.syvatro.live.domain.response;

import java.util.List;

/**
 * Previews of the learning-task list.
 */
public class PreviewResp {
    /**
     * Null until set; setPreview_list stores the given list itself, so later changes to that list
     * show here.
     */
    private List<PreviewBean> preview_list;

    public List<PreviewBean> getPreview_list() {
        return preview_list;
    }

    public void setPreview_list(List<PreviewBean> preview_list) {
        this.preview_list = preview_list;
    }

    public static class PreviewBean {
        private int num;
        private String title;
        private String curriculum_name;
        /**
         * A long time value with no unit stated here; it reads 0 when unset.
         */
        private long preview_start_time;

        public int getNum() {
            return num;
        }

        public String getTitle() {
            return title;
        }

        public String getCurriculum_name() {
            return curriculum_name;
        }

        public long getPreview_start_time() {
            return preview_start_time;
        }

        private String id;
        private String curriculum_id;
        /**
         * preview_status and source are bare int codes; no values are defined here.
         */
        private int preview_status;
        private int source;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCurriculum_id() {
            return curriculum_id;
        }

        public void setCurriculum_id(String curriculum_id) {
            this.curriculum_id = curriculum_id;
        }

        public int getPreview_status() {
            return preview_status;
        }

        public void setPreview_status(int preview_status) {
            this.preview_status = preview_status;
        }

        public int getSource() {
            return source;
        }

        public void setSource(int source) {
            this.source = source;
        }
    }
}
