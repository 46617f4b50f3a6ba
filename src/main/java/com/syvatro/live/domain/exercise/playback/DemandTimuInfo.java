/*
 * Plain holder, without Parcel support, for a source code and a list of DemandRoundsBean rounds.
 * isFromTiku is true only for source 2.
 */
package com.syvatro.live.domain.exercise.playback;

import java.util.List;

public class DemandTimuInfo {

    public static final int TIMU_TIKU = 2;

    private int source;//2题库
    private List<DemandRoundsBean> lesson_rounds;

    public boolean isFromTiku() {
        return source == TIMU_TIKU;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    /**
     * Returns null when no list was set, because there is no lazy creation here.
     */
    public List<DemandRoundsBean> getLesson_rounds() {
        return lesson_rounds;
    }

    public void setLesson_rounds(List<DemandRoundsBean> lesson_rounds) {
        this.lesson_rounds = lesson_rounds;
    }
}
