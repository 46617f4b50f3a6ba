/*
 * Holds a list of rounds. Each ListBean carries a round_num, an endround_seconds value, a
 * start_time, a list of OralSubjectBean questions and an isCommited flag, all behind getters and
 * setters.
 */
package com.syvatro.live.domain.response;

import com.syvatro.live.domain.timu.OralSubjectBean;

import java.util.List;

public class OralTestResp {


    private List<ListBean> spoken_round_list;

    /**
     * The accessors are named getList and setList, not after the field spoken_round_list. The
     * getter returns the stored list, or null when none was set.
     */
    public List<ListBean> getList() {
        return spoken_round_list;
    }

    public void setList(List<ListBean> spoken_round_list) {
        this.spoken_round_list = spoken_round_list;
    }

    public static class ListBean {

        private int round_num;
        private int endround_seconds;
        private List<OralSubjectBean> spoken_question_list;
        private int start_time;
        /**
         * isCommited starts false and changes only through setCommited.
         */
        private boolean isCommited;

        public boolean isCommited() {
            return isCommited;
        }

        public void setCommited(boolean commited) {
            isCommited = commited;
        }

        public int getStart_time() {
            return start_time;
        }

        public void setStart_time(int start_time) {
            this.start_time = start_time;
        }

        public int getEndround_seconds() {
            return endround_seconds;
        }

        public void setEndround_seconds(int endround_seconds) {
            this.endround_seconds = endround_seconds;
        }

        public int getRound_num() {
            return round_num;
        }

        public void setRound_num(int round_num) {
            this.round_num = round_num;
        }

        /**
         * Returns the stored question list as is, or null when it was never set.
         */
        public List<OralSubjectBean> getSpokenQuestionList() {
            return spoken_question_list;
        }

        public void setSpokenQuestionList(List<OralSubjectBean> spoken_question_list) {
            this.spoken_question_list = spoken_question_list;
        }
    }
}
