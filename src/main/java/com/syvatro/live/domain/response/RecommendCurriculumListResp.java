/*
 * One page of recommended curriculums: an int cursor, an end flag and entries. Each entry holds a
 * detail URL, title, subject, start and end times, lesson count, original price, an offer
 * (MarketInfoBean) and a list of teachers. Most entry fields have getters only, so they keep their
 * defaults unless written directly.
 */
package com.syvatro.live.domain.response;

import java.util.List;

/**
 * Recommended curriculums, paged by last_id.
 */
public class RecommendCurriculumListResp {
    /**
     * An int cursor with a setter; an unset value reads as 0.
     */
    private int last_id;
    private boolean no_more_data;
    private List<CurriculumlistBean> curriculum_list;

    public int getLast_id() {
        return last_id;
    }

    public void setLast_id(int last_id) {
        this.last_id = last_id;
    }

    public boolean isNo_more_data() {
        return no_more_data;
    }

    public List<CurriculumlistBean> getCurriculum_list() {
        return curriculum_list;
    }

    public static class CurriculumlistBean {
        private String detail_url;

        public String getDetail_url() {
            return detail_url;
        }

        /** The course's offer: activity type (0 none), its price and when it ends (seconds). */
        public static class MarketInfoBean {
            private int activity_type;
            /**
             * A float price is stored in binary, so a value such as 19.9 is held only
             * approximately; round it before display or equality checks.
             */
            private float price;
            private long end_time;

            public int getActivity_type() {
                return activity_type;
            }

            public float getPrice() {
                return price;
            }

            public long getEnd_time() {
                return end_time;
            }
        }

        /** A teacher of the course, shown by portrait. */
        public static class LecturerListBean {
            private String name;
            private String portrait;

            public String getName() {
                return name;
            }

            public String getPortrait() {
                return portrait;
            }
        }

        private String title;
        private String subjectName;
        /**
         * Both times are longs, but only start_time has a setter; end_time can change only through
         * direct field access.
         */
        private long start_time;
        private long end_time;
        private int lesson_num;
        /**
         * A float like the offer price, so comparing the two for equality can fail for amounts
         * that look the same.
         */
        private float original_price;
        /**
         * Null unless filled, so check it before reading activity_type, price or end_time.
         */
        private MarketInfoBean market_info;
        /**
         * Null unless filled; teachers keep the order of the list.
         */
        private List<LecturerListBean> lecturer_list;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public long getStart_time() {
            return start_time;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public long getEnd_time() {
            return end_time;
        }

        public int getLesson_num() {
            return lesson_num;
        }

        public float getOriginal_price() {
            return original_price;
        }

        public MarketInfoBean getMarket_info() {
            return market_info;
        }

        public List<LecturerListBean> getLecturer_list() {
            return lecturer_list;
        }
    }
}
