/*
 * Holds a list of curriculum entries, each with an id, a title and three integer tallies: count,
 * under_stand_num and not_under_stand_num. It is a plain holder with no annotations and no logic,
 * so nothing here keeps count equal to the sum of the other two tallies or checks that any value
 * is non-negative.
 */
package com.syvatro.live.domain.wrongquestion;

import java.util.List;

public class CurriculumListResp {
    /**
     * Null until set; unlike the wrongtitle classes, the getter has no empty-list fallback, so
     * callers must check before iterating.
     */
    private List<CurriculumListBean> curriculum_list;

    public List<CurriculumListBean> getCurriculum_list() {
        return curriculum_list;
    }

    public void setCurriculum_list(List<CurriculumListBean> curriculum_list) {
        this.curriculum_list = curriculum_list;
    }

    public static class CurriculumListBean {
        private String curriculum_id;
        private String curriculum_title;
        /**
         * The three tallies are primitive ints, so they read as 0 when never set rather than null.
         */
        private int count;
        private int under_stand_num;
        private int not_under_stand_num;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getCurriculum_id() {
            return curriculum_id;
        }

        public void setCurriculum_id(String curriculum_id) {
            this.curriculum_id = curriculum_id;
        }

        public String getCurriculum_title() {
            return curriculum_title;
        }

        public void setCurriculum_title(String curriculum_title) {
            this.curriculum_title = curriculum_title;
        }

        public int getUnder_stand_num() {
            return under_stand_num;
        }

        public void setUnder_stand_num(int under_stand_num) {
            this.under_stand_num = under_stand_num;
        }

        public int getNot_under_stand_num() {
            return not_under_stand_num;
        }

        public void setNot_under_stand_num(int not_under_stand_num) {
            this.not_under_stand_num = not_under_stand_num;
        }
    }
}
