/*
 * Holds the remaining-chance count; hasChance is true only when it is above zero, so zero or
 * negative means none.
 */
package com.syvatro.live.domain.response;

public class EntranceStudyTimesResp {
    private int remain_chance;

    public int getRemain_chance() {
        return remain_chance;
    }

    public boolean hasChance() {
        return remain_chance > 0;
    }

    public void setRemain_chance(int remain_chance) {
        this.remain_chance = remain_chance;
    }

}
